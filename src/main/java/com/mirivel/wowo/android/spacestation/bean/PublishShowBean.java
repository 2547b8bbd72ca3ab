/*
 * Models a post being composed, stored as a draft row through litesuits ORM annotations: target
 * space, text, multiText elements, media and attached topics. Most mutators report a change code
 * to an optional IChangeObservable, while the loaders and some setters change fields silently. It
 * can be filled from a SpaceContentBean or a TimeChineBean and turned back into a
 * SpaceContentBean. Key-topic mode decides whether that result targets the key topic or the
 * selected space, and canPublish checks the draft first.
 */
package com.mirivel.wowo.android.spacestation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.bean.DeepClone;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.ArrayList;
import java.util.List;

@Table("t_space_publishDraft")
@TableDescription("动态发布草稿")
public class PublishShowBean extends DeepClone implements Cloneable{

    /**
     * Auto-increment primary key; it stays 0 until the ORM assigns it.
     */
    @Column("_id")
    @Default("0")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    private SpaceStationBean selectSpac ;
    private String content ;
    private List<ExtMedia> media ;

    private String articleId ;

    private long updateData ;

    private ArrayList<MElement> multiText ;

    /**
     * Set to true only by setKeyTopicMode; nothing in this class sets it back to false.
     */
    private boolean isKeyTopicMode ;
    private TopicBean keyTopic;
    private List<TopicBean> withTopics;

    /**
     * Marks bean as the key topic and moves it to the front of withTopics. Example: [A, B, K] with
     * key K becomes [K, A, B]; if K is absent, the list grows by one.
     */
    public void setKeyTopicMode(TopicBean bean) {
        isKeyTopicMode = true;
        keyTopic = bean;
        keyTopic.isKey = true ;
        setWithTopsKeyTopic();
    }

    private void setWithTopsKeyTopic(){
        checkWithTopicEmpty();
        // remove uses equals, so an equal entry already in the list is replaced rather than
        // duplicated.
        withTopics.remove(keyTopic);
        withTopics.add(0 , keyTopic);
        onDataChange(5);
    }

    /**
     * Entries equal to bean are rejected: it returns false and sends no notification.
     */
    public boolean addWithTopic(TopicBean bean){
        checkWithTopicEmpty();
        if(!withTopics.contains(bean)){
            withTopics.add(bean);
            onDataChange(5);
            return true ;
        }
        return false ;
    }

    public List<TopicBean> getWithTopics() {
        return withTopics;
    }

    private void checkWithTopicEmpty(){
        if(withTopics == null) withTopics = new ArrayList<>();
    }

    public boolean isWithTopMode() {
        return isKeyTopicMode;
    }

    /**
     * Kept out of the ORM table, so a loaded draft has no observer until setObservable is called.
     */
    @Ignore
    private IChangeObservable mObservable ;

    // change codes: 2 media, 3 content, 5 with-topics, -1 selected space
    private void onDataChange(int type){
        if(mObservable != null)
            mObservable.onDataChange(type);
    }

    public void setObservable(IChangeObservable observable) {
        mObservable = observable;
    }

    public String uid ;



    public TopicBean getKeyTopic() {
        return keyTopic;
    }

    /**
     * Unlike addWithTopic, this does not create the list, so withTopics must already exist.
     */
    public void removeWithTopic(TopicBean bean) {
        withTopics.remove(bean);
        onDataChange(5);
    }

    public long getUpdateData() {
        return updateData;
    }

    public void setUpdateData(long updateData) {
        this.updateData = updateData;
    }

    @Override
    public String toString() {
        return "PublishShowBean{" +
                "selectSpac=" + selectSpac +
                ", content='" + content + '\'' +
                ", media=" + media +
                '}';
    }

    public PublishShowBean(){}

    /**
     * Overwrites this draft in place and returns it; fastjson skips it when serializing.
     * selectSpac is always replaced by a new bean, which gets the content's space id and name only
     * for non-topic content. withTopics takes whatever getTopics returns, and for topic content it
     * is then made non-null.
     */
    @JSONField(serialize = false)
    public PublishShowBean toPublishShowBean(SpaceContentBean contentBean){

        content = contentBean.getContent();
        media = contentBean.getMediasList();
        this.multiText = contentBean.getMultiText();

        setArticleId(contentBean.getArticleId());

        selectSpac = new SpaceStationBean() ;
        withTopics = contentBean.getTopics();

        if(contentBean.isTopicContent()){

            TopicBean key = contentBean.findKeyTopicBean();
            if(key != null)
                setKeyTopicMode(key);

            checkWithTopicEmpty();
        } else {
            selectSpac.setId(contentBean.getSpaceId());
            selectSpac.setName(contentBean.getSpaceName());
        }
        return  this ;
    }

    /**
     * Replaces media with a new list and appends pictures and then forwards, numbering them 1, 2,
     * 3 and so on through addDataWithNotNotify. No change is reported. Missing or unparsable sizes
     * fall back to 0.
     */
    public PublishShowBean toPublishShowBean(TimeChineBean showBean){

        content = showBean.getDigest();
        media = new ArrayList<>() ;

        List<PicturesBean> pictures = showBean.getBroadcast_pictures() ;
        if(!Utils.isEmpty(pictures)){
            for (PicturesBean picture : pictures) {
                ExtMedia extMedia = ExtMedia.genImageExt(picture.getPicture_url()) ;
                extMedia.setPath(null);
                extMedia.setHeight(NumberUtils.valueOf(picture.getPicture_height() , 0));
                extMedia.setWidth(NumberUtils.valueOf(picture.getPicture_width() , 0));
                addDataWithNotNotify(extMedia);
            }
        }

        List<ForwardBean> forwards = showBean.getForwards();
        if(!Utils.isEmpty(forwards)){
            for (ForwardBean forward : forwards) {

                ExtMedia extMedia =  new ExtMedia() ;
                extMedia.setCoverUrl(forward.getForwardAvatar());
                extMedia.setMediaUrl(forward.getForwardLink());
                extMedia.setTitle(forward.getForwardTitle());
                extMedia.setType(forward.getForwardType());
                extMedia.setLength(forward.getLength());

                addDataWithNotNotify(extMedia);
            }
        }

        setArticleId(showBean.getBroadcastId());

        selectSpac = new SpaceStationBean() ;
        selectSpac.setId(showBean.spaceId);
        selectSpac.setName(showBean.getWxPublicNoDesc());

        return  this ;
    }

    /**
     * Type "12" in key-topic mode uses the key topic's id and name as the space fields. Otherwise
     * type "10" uses selectSpac, so keyTopic or selectSpac must be non-null for the mode in use.
     */
    public SpaceContentBean toSpaceContentBean() {
        SpaceContentBean contentBean = new SpaceContentBean() ;
        contentBean.setType("10");
        contentBean.setArticleId(getArticleId());
        if (isKeyTopicMode) {
            contentBean.setType("12");
            contentBean.setSourceType("14");
            contentBean.setSpaceId(keyTopic.getId());
            contentBean.setSpaceName(keyTopic.getName());
        }else {
            contentBean.setType("10");
            contentBean.setSourceType("14");
            contentBean.setSpaceId(selectSpac.getId());
            contentBean.setSpaceName(selectSpac.getName());

        }
        contentBean.setTopics(withTopics);
        contentBean.setContent(getContent());
        contentBean.setMediasList(getMedia());
        contentBean.setMultiText(getMultiText());

        return contentBean ;
    }


    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Splits media by isImage; a null media list gives an empty result.
     */
    public List<ExtMedia> getImageOrNotImageMedia(boolean isImage){
        List<ExtMedia> medias = new ArrayList<>();

        if(!Utils.isEmpty(media)){
            for (ExtMedia extMedia : media) {
                if(isImage && extMedia.isImage()){
                    medias.add(extMedia);
                }else if(!isImage && !extMedia.isImage()){
                    medias.add(extMedia);
                }
            }
        }

        return medias;
    }

    public void updateWithTopics(List<TopicBean> withTopics) {
        this.withTopics = withTopics;
        onDataChange(5);
    }

    public int getWithTopicSize() {
        return withTopics != null ? withTopics.size() : 0;
    }

    /**
     * A lazily created list is an XArrayList.
     */
    private void checkMediaEmpty(){
        if(media == null) media = new XArrayList<>();
    }

    /**
     * A null or empty input is ignored. Otherwise all items are appended and observers get one
     * change 2 at the end.
     */
    public void addData(List<ExtMedia> url){
        if(url != null && url.size() > 0){
            checkMediaEmpty();

            for (ExtMedia extMedia : url) {
                addDataWithNotNotify(extMedia);
            }

            onDataChange(2);
        }
    }

    /**
     * The new index is the last element's index plus one, not the list size. Example: indices [1,
     * 2, 5] give the new item 6, and an empty list gives 1.
     */
    private  void addDataWithNotNotify(ExtMedia extMedia){
        if(extMedia == null) return;
        checkMediaEmpty();

        int index = media.isEmpty() ? 0: media.get(media.size() - 1).index;
        extMedia.setIndex(++index);
        media.add(extMedia);
    }

    public void addData(ExtMedia url){
        if(url != null){
            addDataWithNotNotify(url);
            onDataChange(2);
        }
     }

    /**
     * Key-topic mode needs at least one attached topic, and the key topic itself counts; otherwise
     * a space must be selected. Text over maxLength by Utils.calLength2 fails. After that, either
     * text or media is enough. Example: with maxLength 10, empty text and one image passes.
     */
    public boolean canPublish(int maxLength){
        if(isKeyTopicMode){
            if(getWithTopicSize() == 0) return false ;
        }else if(selectSpac == null) return  false ;

        if(!TextUtil.isEmpty(content) && Utils.calLength2(content) > maxLength) return  false ;

        return !TextUtil.isEmpty(content) || !Utils.isEmpty(media) ;
    }

    @Deprecated
    public void remove(int pos){
        checkMediaEmpty();
        // An index out of range is ignored without notifying.
        if(pos >= 0 && pos < media.size()){
            media.remove(pos);
            onDataChange(2);
        }
    }

    public void remove(ExtMedia extMedia){
        checkMediaEmpty();
        // Notifies change 2 whenever the list is non-empty, even if extMedia was not in it.
        if(extMedia != null  && !media.isEmpty()){
            media.remove(extMedia);
            onDataChange(2);
        }
    }

    public ArrayList<MElement> getMultiText() {
        return multiText;
    }

    public void setMultiText(ArrayList<MElement> multiText) {
        this.multiText = multiText;
    }

    public SpaceStationBean getSelectSpac() {
        return selectSpac;
    }

    public void setSelectSpac(SpaceStationBean selectSpac) {
        this.selectSpac = selectSpac;
        onDataChange(-1);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        onDataChange(3);
    }

    public List<ExtMedia> getMedia() {
        return media;
    }

    /**
     * Sets the list with no notification and no renumbering.
     */
    public void setMedia(List<ExtMedia> media) {
        this.media = media;
    }

    /**
     * Renumbers all media 1..n in list order, closing gaps left by removals.
     */
    public void initMediaIndex() {
        checkMediaEmpty();
        int index = 1;

        for (ExtMedia extMedia : media) {
            extMedia.setIndex(index++);
        }
    }


    public void removeLocalImage() {
        removeImage(true);
    }

    /**
     * With false, every media item is cleared, non-images too. With true, only images whose media
     * URL fails ImageLoaderUtil.isUrl are dropped. Neither case notifies.
     */
    public void removeImage(boolean isLocal) {
        checkMediaEmpty();
        if(!isLocal)
            media.clear();
        else {
            for (int i=0 ; i < media.size() ; i++) {
                ExtMedia extMedia = media.get(i);
                if (extMedia != null && extMedia.isImage()) {
                    if(!ImageLoaderUtil.isUrl(extMedia.getMediaUrl())){
                        media.remove(i);
                        // Stepping back after a removal keeps the loop from skipping the element
                        // that shifted into slot i. Example: [local image, video] checks the video
                        // next.
                        i--;
                    }

                }
            }
        }
    }

    /**
     * Drops every image and appends the given list after the remaining non-image media. Indices
     * are not recomputed and no change is reported.
     */
    public void resetImageMedia(List<ExtMedia> extMedia) {
        checkMediaEmpty();
        for (int i=0 ; i < media.size() ; i++) {
            ExtMedia extMedia2 = media.get(i);
            if (extMedia2 != null && extMedia2.isImage()) {
                media.remove(i);
                i--;
            }
        }

        if(extMedia != null && !extMedia.isEmpty()) {

            media.addAll(extMedia);
        }
    }
}

/*
 * Stores splash covers in the LiteOrm database, caches their images on disk, and picks one cover
 * per launch. update replaces the stored rows of one source type, then, if storage permission is
 * granted, prunes stale cache files and downloads missing ones. getOpenCover chooses among
 * displayable covers whose isRunSourceType is true, taking a birthday cover first on the user's
 * birthday; getSplashCover chooses among the rest, taking a full-layout cover first. Otherwise
 * both rotate to the cover after the id saved in preferences. They return a cover only when its
 * image is already cached, setting its path to that file.
 */
package com.mirivel.wowo.android.splash;

import android.Manifest;

import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.libaray.bigimg.biv.utils.ThreadedCallbacks;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashCoverLoader {
	private static final String TAG = "SplashCoverLoader";

	/**
	 * 获取启动页封面图（生日优先，否则按上次展示的下一张轮换）
	 */
	public static SplashCoverBean getOpenCover() {
		//获取对应时间段的启动页
		List<SplashCoverBean> coverBeans = MeiApplication.getLiteDB().queryAll(SplashCoverBean.class);
		ArrayList<SplashCoverBean> data = new ArrayList<>();
		if (!Utils.isEmpty(coverBeans)) {
			for (SplashCoverBean bean : coverBeans) {
				if (bean.isDisplayDate() && bean.isRunSourceType()) {
					data.add(bean);
				}
			}
		}
		if(!Utils.isEmpty(data)){
			LogUtils.v(TAG, "符合条件封面图:" + data);
			String lastOpenCoverId = SharePreferenceUtil.getString(MeiApplication.getContext(), "openCoverId");

			//获取生日封面图
			SplashCoverBean currentBean = null;
			if (Utils.isLogin(MeiApplication.getContext())) {
				// 0L is passed as the fallback when no usable birthday is stored.
				long birthday = NumberUtils.valueOf(UserUtils.getUserBirthday(MeiApplication.getContext()), 0L);
				//生日当天取生日封面图
				if (TimeUtil.formatTime("MM-dd", System.currentTimeMillis()).equals(TimeUtil.formatTime("MM-dd", birthday))) {
					// If several birthday covers match, the last one in the list wins.
					for (SplashCoverBean bean : data) {
						if (bean.isBirthdayType()) {
							currentBean = bean;
						}
					}
				}
			}

			if(currentBean == null){
				if (TextUtil.isEmpty(lastOpenCoverId)) {
					currentBean = data.get(0);
				} else {
					//分别取相应的封面图
					for (int i = 0; i < data.size(); i++) {
						SplashCoverBean bean = data.get(i);
						if (lastOpenCoverId.equals(bean.getId())) {
							int nextIndex = i + 1;
							if (nextIndex == data.size()) {
								nextIndex = 0;
							}

							currentBean = data.get(nextIndex);
						}

						if (currentBean == null) {
							currentBean = data.get(0);
						}
					}
				}
			}

			// When the chosen cover's image is not cached yet, null is returned rather than trying
			// another cover, and the saved id is left unchanged.
			if (currentBean != null && FileUtils.checkFileValidity(getCoverCacheFile(currentBean.getCover(), currentBean.sourceType).getAbsolutePath())) {
				//保存封面Id
				if(!currentBean.isBirthdayType()){
					SharePreferenceUtil.putString(MeiApplication.getContext(), "openCoverId", currentBean.getId());
				}
				currentBean.path = getCoverCacheFile(currentBean.getCover(), currentBean.sourceType).getAbsolutePath();
				return currentBean;
			}
		}
		return null;
	}

	/**
	 * 获取首页全屏封面图
	 */
	public static SplashCoverBean getSplashCover() {
		List<SplashCoverBean> coverBeans = MeiApplication.getLiteDB().queryAll(SplashCoverBean.class);
		ArrayList<SplashCoverBean> data = new ArrayList<>();
		if (!Utils.isEmpty(coverBeans)) {
			//获取对应时间段的闪屏图
			for (SplashCoverBean bean : coverBeans) {
				if (bean.isDisplayDate() && !bean.isRunSourceType()) {
					data.add(bean);
				}
			}
		}
		
		if (!Utils.isEmpty(data)) {
			LogUtils.v(TAG, "符合条件封面图:" + data);
			String lastCoverId = SharePreferenceUtil.getString(MeiApplication.getContext(), "splashCoverId");

			SplashCoverBean currentBean = null;

			//获取全屏封面图
			for (SplashCoverBean bean : data) {
				// The last full-layout cover found is returned on every launch while it is
				// present, bypassing rotation.
				if (bean.isFullLayout()) {
					currentBean = bean;
				}
			}

			if(currentBean == null) {
				if (TextUtil.isEmpty(lastCoverId)) {
					currentBean = data.get(0);
				} else {
					//分别取相应的封面图
					for (int i = 0; i < data.size(); i++) {
						SplashCoverBean bean = data.get(i);
						if (lastCoverId.equals(bean.getId())) {
							int nextIndex = i + 1;
							if (nextIndex == data.size()) {
								nextIndex = 0;
							}

							currentBean = data.get(nextIndex);
						}

						if (currentBean == null) {
							currentBean = data.get(0);
						}
					}
				}
			}

			if (currentBean != null && FileUtils.checkFileValidity(getCoverCacheFile(currentBean.getCover(), currentBean.sourceType).getAbsolutePath())) {
				//保存封面Id
				SharePreferenceUtil.putString(MeiApplication.getContext(), "splashCoverId", currentBean.getId());
				currentBean.path = getCoverCacheFile(currentBean.getCover(), currentBean.sourceType).getAbsolutePath();
				return currentBean;
			}
		}
		return null;
	}

	/**
	 * An empty list returns early, so existing rows of that type stay in place. Otherwise old rows
	 * of the type are deleted before the new list is saved.
	 */
	public static void update(final List<SplashCoverBean> data, int type) {
		LogUtils.v(TAG, "onSuccess" + Thread.currentThread().getName());
		if (Utils.isEmpty(data)) return;

		removeAllByType(type);

		//写数据到数据库
		MeiApplication.getLiteDB().save(data);

		// Without write permission the rows are saved but no images are downloaded, so the getters
		// return null until the files exist.
		if (EasyPermission.hasPermissions(MeiApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			//清理过期封面缓存图
			clearExceedDateCoverCache(data);
			//缓存封面图
			cacheCover(data);
		}
	}

	public static void removeAllByType(int type) {
		WhereBuilder builder = WhereBuilder.create().where(" sourceType = ?", new Object[]{type});
		MeiApplication.getLiteDB().delete(SplashCoverBean.class, builder);
	}

	private static void clearExceedDateCoverCache(List<SplashCoverBean> data) {
		if (Utils.isEmpty(data)) return;
		// The directory is chosen from the first item's sourceType, so the list is expected to
		// hold a single type.
		File cacheDir = data.get(0).sourceType == 0 ? getOpenCacheDir() : getSplashCacheDir();
		if (cacheDir.exists()) {
			File[] files = cacheDir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					boolean needDelete = true;
					// Invalid files are always deleted; valid files survive only if their name
					// equals the MD5 of a cover URL in the new list, e.g. the image of a removed
					// cover is deleted.
					if (FileUtils.checkFileValidity(file.getAbsolutePath())) {
						for (SplashCoverBean coverBean : data) {
							if (getCoverCacheFileName(coverBean.getCover()).equals(file.getName())) {
								needDelete = false;
								break;
							}
						}
					}

					if (needDelete) {
						FileUtils.deleteFiledata(file.getAbsolutePath());
					}
				}
			}
		}
	}

	private static String getCoverCacheFileName(String url) {
		return Md5Util.toMD5(url);
	}

	private static File getCoverCacheFile(String url, int type) {
		// sourceType 0 maps to the openCover directory and every other value maps to splashCover;
		// the file name is the MD5 of the URL, so one URL maps to one file per directory.
		File cacheDir = type == 0 ? getOpenCacheDir() : getSplashCacheDir();
		return new File(cacheDir, Md5Util.toMD5(url));
	}

	private static File getOpenCacheDir() {
		File wowoDir = new File(FileUtils.getPreLoadDir(true));
		File openCoverDir = new File(wowoDir, "openCover");
		if (!openCoverDir.exists()) {
			try {
				// mkdirs signals failure by returning false, so the catch only handles thrown
				// errors and the returned directory may still not exist.
				openCoverDir.mkdirs();
			} catch (Exception e) {
				LogUtils.v(TAG, "目录创建失败");
			}
		}
		return openCoverDir;
	}

	private static File getSplashCacheDir() {
		File wowoDir = new File(FileUtils.getPreLoadDir(true));
		File splashCoverDir = new File(wowoDir, "splashCover");
		if (!splashCoverDir.exists()) {
			try {
				splashCoverDir.mkdirs();
			} catch (Exception e) {
				LogUtils.v(TAG, "目录创建失败");
			}
		}
		return splashCoverDir;
	}

	private static void cacheCover(final List<SplashCoverBean> data) {
		if (!data.isEmpty()) {
			for (final SplashCoverBean coverbean : data) {
				final String coverUrl = coverbean.getCover();
				final File cacheFile = getCoverCacheFile(coverUrl, coverbean.sourceType);
				// Only covers with no valid cached file are downloaded, so repeated updates skip
				// images already on disk.
				if (!FileUtils.checkFileValidity(cacheFile.getAbsolutePath())) {
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							LogUtils.v(TAG, "run:" + Thread.currentThread().getName());
							ImageLoaderUtil.downImageByGlide(MeiApplication.getContext(), coverUrl, new CoverCacheCallBack(coverbean, cacheFile));
						}
					};

					// The runnable goes through ThreadedCallbacks.create and is invoked at once;
					// the log inside run records which thread actually performs the download.
					Runnable bigImgCallback = ThreadedCallbacks.create(Runnable.class, runnable);
					bigImgCallback.run();
				}
			}
		}
	}
}

/*
 * Saves and restores the point where audio playback stopped in a book. log reads the current book
 * and playing item from the BookAudioPlayer singleton and saves a BookPlayPosition with book id,
 * chapter id and progress to the application's lite ORM database. asynLog runs the same work
 * through ThreadManager.execute instead of on the caller's thread. attemptSyncPlayPosition later
 * looks the record up by book id and copies its progress onto the matching chapter in a given
 * list.
 */
package com.mirivel.wowo.android.ireader.audioplay.db;

import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class PlayPositionDb {
    public static void asynLog(){
        ThreadManager.execute(() -> {
            log();
        });
    }

    public static void log(){
        IAudio audio = BookAudioPlayer.get().getPlayData();
        // Nothing is saved unless both a playing item and a book are present; otherwise the call
        // does nothing.
        if(audio != null && BookAudioPlayer.get().getBook() != null){
            String bookId = BookAudioPlayer.get().getBook().getId();
            String chapterId = audio.getId();
            long progress = audio.getCurrProgress();
            BookPlayPosition bookPlayPosition = new BookPlayPosition();
            bookPlayPosition.setBookId(bookId);
            bookPlayPosition.setChapterId(chapterId);
            bookPlayPosition.setProgress(progress);
            getLiteDB().save(bookPlayPosition);
        }
    }

    public static void attemptSyncPlayPosition(String bookId, List<IAudio> audios) {
        BookPlayPosition bookPlayPosition = getLiteDB().queryById(bookId, BookPlayPosition.class);
        // Skips when no record exists, when the record has no chapter id, or when Utils.isEmpty
        // reports the list empty.
        if(bookPlayPosition != null && bookPlayPosition.getChapterId() != null && !Utils.isEmpty(audios)){
            for(IAudio audio : audios){
                // Every audio whose id equals the stored chapter id gets the stored progress; the
                // others keep their own.
                if(bookPlayPosition.getChapterId().equals(audio.getId())){
                    audio.setCurrProgress(bookPlayPosition.getProgress());
                }
            }
        }
    }

    private static DataBase getLiteDB() {
        return MeiApplication.getLiteDB();
    }
}

/*
 * Hosts an EmojiconGridView inside a fragment, building it from the emoji array and flag stored in
 * the fragment arguments. Each tap is sent to two receivers that are found separately: the click
 * listener, which must be the activity the fragment is attached to, and the recents sink. The
 * recents sink comes from newInstance, or failing that from the parent fragment or the activity.
 * The listener is dropped on detach, so taps after that reach only the recents sink.
 */
package com.mirivel.wowo.libaray.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Emoji panel as a fragment. A tapped emoji goes to the hosting activity, which must implement
 * OnEmojiconClickedListener, and to the EmojiconRecents given to newInstance.
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface EmojiconRecents {
        void addRecentEmoji(Context context, Emojicon emojicon);
    }

    private static final String KEY_EMOJICONS = "emojicons";
    private static final String KEY_USE_SYSTEM_DEFAULT = "useSystemDefault";

    private OnEmojiconClickedListener mOnEmojiconClickedListener;
    private EmojiconRecents mRecents;

    /**
     * The emoji array and the flag go into the arguments and survive re-creation by the system.
     * recents is only kept in a field, so a re-created fragment starts with it null, and onAttach
     * then looks for it on the parent fragment or the activity.
     */
    public static EmojiconGridFragment newInstance(Emojicon[] emojicons, EmojiconRecents recents, boolean useSystemDefault) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_EMOJICONS, emojicons);
        args.putBoolean(KEY_USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        fragment.mRecents = recents;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attached context is checked, so a parent fragment that implements the listener
        // is not picked up here.
        if (context instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) context;
        }
        // A sink given to newInstance takes priority. The parent fragment is checked before the
        // activity.
        if (mRecents == null) {
            if (getParentFragment() instanceof EmojiconRecents) {
                mRecents = (EmojiconRecents) getParentFragment();
            } else if (context instanceof EmojiconRecents) {
                mRecents = (EmojiconRecents) context;
            }
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments, or arguments without an emoji array, the grid falls back to the face
        // set in People.DATA.
        Emojicon[] emojicons = People.DATA;
        boolean useSystemDefault = false;
        if (args != null) {
            Object data = args.getSerializable(KEY_EMOJICONS);
            if (data instanceof Emojicon[]) {
                emojicons = (Emojicon[]) data;
            }
            // A missing key reads as false.
            useSystemDefault = args.getBoolean(KEY_USE_SYSTEM_DEFAULT);
        }
        // The click lambda reads both fields at tap time, not at view creation, so it sees
        // whatever onAttach and onDetach have set since.
        return new EmojiconGridView(inflater.getContext(), emojicons, useSystemDefault, emojicon -> {
            if (mOnEmojiconClickedListener != null) {
                mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
            }
            if (mRecents != null) {
                mRecents.addRecentEmoji(getContext(), emojicon);
            }
        });
    }
}

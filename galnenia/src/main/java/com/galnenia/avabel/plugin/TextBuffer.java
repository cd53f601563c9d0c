package com.galnenia.avabel.plugin;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the GL state that the text is kept in: its texture's name on the current GL context.
 */
public class TextBuffer {

    /** 0 until the texture has been generated on the current context. */
    private int mTextureName = 0;

    /**
     * Forgets the texture's name, since the context that owned it is gone. Nothing is deleted.
     */
    public void invalidateAll() {
        mTextureName = 0;
    }

    /**
     * Creates on gl what is missing and leaves what it has alone.
     */
    public void update(GL10 gl) {
        if (mTextureName == 0) {
            int[] names = new int[1];
            gl.glGenTextures(1, names, 0);
            mTextureName = names[0];
        }
    }
}

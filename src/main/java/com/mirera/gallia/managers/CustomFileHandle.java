/*
 * A libGDX FileHandle built from a name, with read overridden to return null instead of a stream.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

public class CustomFileHandle extends FileHandle{

    public CustomFileHandle(String name) {
        super(name);
    }

    @Override
    public InputStream read() {
        return null;
    }
}

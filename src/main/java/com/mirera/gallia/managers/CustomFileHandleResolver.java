/*
 * Asset resolver that turns each requested file name into a new CustomFileHandle, so loaders get
 * its read override.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class CustomFileHandleResolver implements FileHandleResolver {

    @Override
    public FileHandle resolve(String fileName) {
        return new CustomFileHandle(fileName);
    }
}

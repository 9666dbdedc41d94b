/*
 * Generic start and end callbacks, each passed a parameter of type T.
 */
package com.mirera.gallia.interfaces;

public interface ISpriteAnimListener<T> {
    void start(T param);
    void end(T param);
}

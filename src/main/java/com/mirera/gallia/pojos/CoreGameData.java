/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.mirera.gallia.pojos;

public class CoreGameData {

}

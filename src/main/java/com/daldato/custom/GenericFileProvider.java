/*
 * Adds nothing to FileProvider; all of its behaviour comes from the support library class.
 */
package com.daldato.custom;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

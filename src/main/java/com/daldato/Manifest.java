package com.daldato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with this package's own prefix.
         */
        public static final String C2D_MESSAGE="com.daldato.permission.C2D_MESSAGE";
    }
}

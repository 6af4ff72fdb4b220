package com.aldevex.master.resources;

/** Resource class for resolving constants in library projects
  * Constants are assigned final int values. 
  */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020030;
    }
}

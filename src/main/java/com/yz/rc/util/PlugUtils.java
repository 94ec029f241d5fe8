/*
 * Normalises a plug's display name: null or exactly "Reco Smart Plug" (compared case-sensitively)
 * becomes "Plug", and any other name is returned unchanged.
 */
package com.yz.rc.util;

public class PlugUtils {



    /**
     * 将 "Reco Smart Plug" 或空名称转换为 "Plug"
     * @param source
     * @return
     */
    public static String ChangeRecoToPlug(String source) {
        if (source == null) {
            source = "Plug";
        } else {
            if (source.equals("Reco Smart Plug")) {
                source = "Plug";
            }

        }
        return source;

    }
}

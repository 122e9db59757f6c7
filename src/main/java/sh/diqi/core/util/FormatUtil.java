/*
 * Masks part of a string with asterisks for display, keeping a prefix and any tail past the masked
 * run.
 */
package sh.diqi.core.util;

import android.text.TextUtils;

/**
 * 格式化内容
 */
public class FormatUtil {

    public static String getMaskStr(String src,int start_index,int end_index){
        if(!TextUtils.isEmpty(src)&&src.length()>=start_index){
            StringBuilder buffer = new StringBuilder();
            buffer.append(src.substring(0,start_index));
            int length = src.length();
            // Clamps the run so masking stops at the string's end: "abcde" with 3 and 4 masks only
            // two characters, giving "abc**".
            if(length < start_index+end_index) {
                end_index = length - start_index;
            }
            for(int i=0; i<end_index; i++) {
                buffer.append("*");
            }
            if(length > start_index+end_index) {
                buffer.append(src.substring(start_index+end_index));
            }
            return buffer.toString();
        }
        return src;
    }

}

/*
 * Turns a '#'-separated tag string into Tag objects, colouring each one by the COLORS entry at the
 * index of its matching TABS text.
 */
package sh.diqi.core.util;

import java.util.ArrayList;
import java.util.List;

import sh.diqi.core.model.entity.market.Tag;

/**
 * 标签工具类
 */
public class TagUtil {

    public static final String[] TABS = new String[]{ "厂商活动","每周特惠", "大润发自有品牌",
            "满赠", "新品上市"};
    /**
     * COLORS has one more entry than TABS; the last one is the fallback for any tag not listed.
     */
    public static final int[] COLORS=new int[]{0xff47C475,0xffff8F4E,
                0xffff5847, 0xff69A6E1, 0xffC77270,0xffA684F8};

    public static List<Tag> parseTags(String str){
            List<Tag> list = new ArrayList<Tag>();
            // Null or empty input gives an empty list, never null.
            if(str!=null && !str.isEmpty()){
                // split drops trailing empty pieces but keeps leading and inner ones, so "#a##b"
                // yields an empty tag, "a", another empty tag and "b", and the empty tags take the
                // fallback colour.
                String[] s = str.split("#");
                for(int i=0;i<s.length;i++){
                    Tag tag = new Tag();
                    tag.setKey(s[i]);
                    if(s[i].equals(TABS[0])){
                        tag.setColor(COLORS[0]);
                    }else if(s[i].equals(TABS[1])){
                        tag.setColor(COLORS[1]);
                    }else if(s[i].equals(TABS[2])){
                        tag.setColor(COLORS[2]);
                    }else if(s[i].equals(TABS[3])){
                        tag.setColor(COLORS[3]);
                    }else if(s[i].equals(TABS[4])){
                        tag.setColor(COLORS[4]);
                    }else{
                        tag.setColor(COLORS[5]);
                    }
                    list.add(tag);
                }
            }
            return list;
    }
}

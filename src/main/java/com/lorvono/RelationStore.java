/*
 * Parses one fixed table when the class loads into a map from a relation chain to its name, and
 * hands out that map through a single shared instance.
 */
package com.lorvono;

import java.util.HashMap;

/**
 * The names of the kinship calculator's reduced chains: f father, m mother, h husband, w wife,
 * s son, d daughter, ob/os elder brother/sister, lb/ls younger brother/sister; "" is oneself.
 */
public class RelationStore {
    /**
     * Entries are separated by ';'. Each one is a key, made of the chain's codes joined by commas
     * in the order they are followed, then '=' and the name. A lookup key must match that spelling
     * exactly, commas and order included.
     */
    private static final String TABLE = "=我;f=爸爸;m=妈妈;h=老公;w=老婆;s=儿子;d=女儿;ob=哥哥;os=姐姐;lb=弟弟;ls=妹妹;"
            + "f,f=爷爷;f,m=奶奶;m,f=外公;m,m=外婆;f,ob=伯父;f,lb=叔叔;f,os=姑妈;f,ls=姑妈;"
            + "m,ob=舅舅;m,lb=舅舅;m,os=姨妈;m,ls=姨妈;ob,w=嫂子;lb,w=弟媳;os,h=姐夫;ls,h=妹夫;"
            + "s,w=儿媳;d,h=女婿;s,s=孙子;s,d=孙女;d,s=外孙;d,d=外孙女;"
            + "ob,s=侄子;lb,s=侄子;ob,d=侄女;lb,d=侄女;os,s=外甥;ls,s=外甥;os,d=外甥女;ls,d=外甥女;"
            + "w,f=岳父;w,m=岳母;h,f=公公;h,m=婆婆;w,ob=大舅子;w,lb=小舅子;w,os=大姨子;w,ls=小姨子;"
            + "h,ob=大伯子;h,lb=小叔子;h,os=大姑子;h,ls=小姑子;"
            + "f,ob,w=伯母;f,lb,w=婶婶;f,os,h=姑父;f,ls,h=姑父;m,ob,w=舅妈;m,lb,w=舅妈;m,os,h=姨父;m,ls,h=姨父;"
            + "f,f,f=曾祖父;f,f,m=曾祖母;m,m,m=外曾祖母;m,f,f=外曾祖父;s,s,s=曾孙;s,s,d=曾孙女;"
            + "f,ob,s=堂兄弟;f,lb,s=堂兄弟;f,ob,d=堂姐妹;f,lb,d=堂姐妹;f,os,s=表兄弟;f,ls,s=表兄弟;f,os,d=表姐妹;f,ls,d=表姐妹;"
            + "m,ob,s=表兄弟;m,lb,s=表兄弟;m,ob,d=表姐妹;m,lb,d=表姐妹;m,os,s=表兄弟;m,ls,s=表兄弟;m,os,d=表姐妹;m,ls,d=表姐妹;"
            + "s,w,f=亲家公;s,w,m=亲家母;d,h,f=亲家公;d,h,m=亲家母;f,f,ob=伯祖父;f,f,lb=叔祖父;m,f,ob=外伯祖父;m,f,lb=外叔祖父";
    private static final RelationStore INSTANCE = new RelationStore();

    private final HashMap<String, String> relationMap = new HashMap<>();

    private RelationStore() {
        for (String entry : TABLE.split(";")) {
            int eq = entry.indexOf('=');
            // Every entry needs an '=': otherwise indexOf gives -1 and substring(0, -1) throws,
            // failing class loading. For "f,m=..." the key is "f,m" and the value is what follows
            // '='.
            relationMap.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
    }

    public static RelationStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the map itself rather than a copy, so a change one caller makes is seen by all
     * others.
     */
    public HashMap<String, String> getRelationMap() {
        return relationMap;
    }
}

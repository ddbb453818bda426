/*
 * Builds the signature strings for request parameters. parseQuery turns a GET query into a map.
 * sortedParams orders the keys with KeyComparator and joins URL-encoded key=value pairs with '&'.
 * sign passes that string to Md5Utils.md5. buildKey then takes every other character of a
 * signature to form a key for SignedBodyBuilder. One eagerly created instance is shared, because
 * sortedParams and KeyComparator use the instance's collator.
 */
package com.elrevan.init.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.elrevan.utils.Md5Utils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 负责参数的md5加密
 */

public class ParamSigner {
    private static ParamSigner instance;
    private ParamSigner(){}

    static {
        instance = new ParamSigner();
    }

    public static ParamSigner getInstance() {
        return instance;
    }


    /**
     * 将一个String类型的参数 解析成MAP键值对  仅限Get
     */
    public static Map<String, Object> parseQuery(String param) {
        Map<String, Object> map = null;
        try {
            map = new HashMap<String, Object>(0);

        if(!isBlank(param)) {
            String query = param;
            if(param.contains("?")) {
                query = param.split("[?]", 2)[1];
            }
            String[] items = query.split("&");
            for(int i = 0; i < items.length; i++) {
                String item = items[i];
                String[] pair = item.split("=", 2);
                if(pair != null && pair.length == 2) {
                    map.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                }
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * 仅用于返回url
     */
    public static String stripQuery(String strURL) {
        String strPage = null;
        try {
            String[] arrSplit = null;

            strURL=strURL.trim();
            arrSplit=strURL.split("[?]");
            if (strURL.length()>0&&arrSplit.length>=1) {
                if (arrSplit[0]!=null) strPage=arrSplit[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPage;
    }

    /**
     * 取签名的偶数位字符生成加密key
     */
    public static String buildKey(String sign) {
        // Keeps the characters at indexes 0, 2, 4 and so on, so a 32-character signature yields a
        // 16-character key; null input is caught and gives "".
        StringBuilder sb = new StringBuilder();
        try {

            for (int i = 0; i < sign.length(); i++) {
                if(i%2 == 0) {
                    sb.append(sign.substring(i,i+1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * 生成签名
     */
    public String sign(Map params) {
        // A null or empty map signs the empty string; if anything throws, the result is "".
        String sign = "";
        try {
            String paramStr = "";
            if(params != null && params.size() > 0) {
                paramStr = sortedParams(params);
            }

            sign = Md5Utils.md5(paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * 对请求加入的参数按字典升序
     */
    public String sortedParams(Map params){
        // Leaves out null, File and List values. Both key and value are URL-encoded, and
        // substring(1) drops the leading '&', so {b=2, a=x y} becomes "a=1"-style pairs such as
        // "a=x+y&b=2". Keys must be Strings, since KeyComparator casts them.
        String sortedParams = "";
        try {
            List<String> keys = new ArrayList<String>();
            Set<String> keySet = params.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys, new KeyComparator());
            StringBuilder sortedParamsBuilder = new StringBuilder();
            for (String key : keys) {
                Object value = params.get(key);
                if((!(value instanceof File)
                        && !(value instanceof List)
                        && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT || !(value instanceof Objects[])))
                        && value!=null){
                    sortedParamsBuilder.append("&").append(urlEncode(key)).append("=").append(urlEncode(params.get(key).toString()));
                }

            }
            if(sortedParamsBuilder.length() > 0) {
                sortedParams = sortedParamsBuilder.substring(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortedParams;
    }

    public String toJson (Map params) {
        return WSJsonParser.getJsonFromMap(params);
    }

    public static String urlEncode(String s) {
        String result = "";
        try {
         result =  URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Instance field read by the inner KeyComparator, which is why the comparator is created from
     * an instance rather than statically.
     */
    private Collator collator = Collator.getInstance(Locale.ENGLISH);

    class KeyComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareKeys((String)lhs, (String)rhs);
        }

        public int compareKeys(String lhs, String rhs) {
            // Compares keys by the hex text of their bytes after non-graphic characters are
            // removed. For printable ASCII each byte becomes two uppercase hex digits, so "B" (42)
            // sorts before "a" (61). Keys that differ only in non-graphic characters compare
            // equal.
            return collator.compare(toHex(stripNonGraphic(lhs)), toHex(stripNonGraphic(rhs)));
        }
    }



    /**
     * 过滤掉非可见字符
     */
    public static String stripNonGraphic(String string) {
        if (TextUtils.isEmpty(string))
            return "";
        char[] nameArray = string.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char x : nameArray) {
            if (TextUtils.isGraphic(x)) {
                builder.append(x);
            }
        }
        return builder.toString();
    }

    /**
     * 将字符串的字节转为十六进制字符串，作为参数排序的依据
     *
     * @param str 待排序字母
     */
    public static String toHex(String str){
        // Uses the platform default charset; each byte is passed to toHexString as a signed int.
        StringBuilder sb = new StringBuilder();
        byte[] bytes = str.getBytes();

        for(int i = 0; i < bytes.length; i++){
            sb.append(toHexString(bytes[i]));
        }

        return sb.toString();
    }

    public static String toHexString(int n){
        StringBuilder sb = new StringBuilder();
        String digits;
        String result;
        int lastDigit;

        // Builds digits most significant first by recursing on n / 16: 97 gives "6" then 97 % 16 =
        // 1, so "61"; values 0..15 give one digit with no leading zero.
        if(n/16 == 0){
            digits = hexDigit(n);
            result = digits;
        }else{
            digits = toHexString(n/16);
            lastDigit = n % 16;
            sb.append(digits).append(hexDigit(lastDigit));
            result = sb.toString();
        }
        return result;
    }

    /**
     * Maps 10..15 to "A".."F" and any other value to its decimal text.
     */
    private static String hexDigit(int n){
        String digit = "";
        switch(n){
            case 10:
                digit += "A";
                break;
            case 11:
                digit += "B";
                break;
            case 12:
                digit += "C";
                break;
            case 13:
                digit += "D";
                break;
            case 14:
                digit += "E";
                break;
            case 15:
                digit += "F";
                break;
            default:
                digit += n;
                break;
        }
        return digit;
    }

   /**
    * True for null, empty, or all-whitespace text as judged by Character.isWhitespace.
    */
   public static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

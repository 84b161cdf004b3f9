/*
 * Packs two longs into one code by writing each in base 62 (0-9, A-Z, a-z) and prefixing the first
 * part's length, so a reader can split them; decryptV2 turns one base-62 chunk back into a number.
 */
package com.pelvolin.util;

public class JPOutcodeUtil {

	/**
	 * 把逗号分隔的字符编码转换成字符串
	 */
	private static String asciiToString(String value) {  
		// Each comma-separated decimal becomes one char; a non-number throws
		// NumberFormatException.
		StringBuffer sbu = new StringBuffer();  
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}

    /**
     * With id 62 and flag 61: "10" has length 2 and flag gives "z", so isstring true yields
     * "210z"; false uses the char coded 2+65, giving "C10z". An id of 0 encodes as empty.
     */
    public static String createOutCode(long id,long flag,boolean isstring){
        String id1 = encryptV2(id);
        int id1len = id1.length();
        String new_id1len = ""+id1len;
        if (isstring) {
        	new_id1len = ""+new_id1len;
        }else {
        	new_id1len = asciiToString(""+(id1len + 65));
        }
        String id2 = encryptV2(flag);
        
        StringBuffer outcode = new StringBuffer();
        outcode.append(new_id1len);
        outcode.append(id1);
        outcode.append(id2);

        return outcode.toString();
    }
    
    /**
     * 62进制反编码
     */

    private long decryptV2(String str){
        // "10" decodes to 1·62+0 = 62; the sum is a double, so very large values lose precision.
        double result = 0;
        int i = 0;
        int len = str.length();
        for(; i < len; i++){
            char the_32num = str.charAt(i);
            if(the_32num <= '9'){
                // A char at or below '9' that is not a digit makes parseInt throw and counts as
                // zero.
                try {
                    result += Integer.parseInt(str.substring(i, i + 1)) * Math.pow(62, len - i - 1);
                } catch (Exception e) {
                    result += 0;
                }
            }else if(the_32num >= 'A' && the_32num <= 'Z'){
                result += (the_32num - 55) * Math.pow(62, len - i - 1);
            }else{
                result += (the_32num - 61) * Math.pow(62, len - i - 1);
            }
        }
        return (long) result;
    }
    /**
     * 62进制编码
     */

    private static String encryptV2(long id){
        String result = "";
        long flag = id;
        long randomNum = 0;
        // Takes remainders least significant first, prepending each digit; the loop never runs for
        // 0.
        while(flag != 0){
            randomNum =  flag % 62;
            if(randomNum >= 10L && randomNum < 36L){
                result = (char)(randomNum + 55L)+result;
            }else if(randomNum >= 36L && randomNum < 62L){
                result = (char)(randomNum + 61L)+result;
            }else
                result = randomNum+result;
            flag = flag / 62;
        }
        return result;
    }
}

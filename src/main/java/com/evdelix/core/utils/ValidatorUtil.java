/*
 * Validates login input strings using regular expressions and number parsing. It covers phone
 * numbers, emails, custom account names, ten-digit one-click accounts, passwords, SMS codes and
 * whitespace-free text. validatUserNameType runs the phone, email, custom-name and one-click
 * checks in that order and returns the constant of the first check that passes.
 */
package com.evdelix.core.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入验证
 */
public class ValidatorUtil {
    
    /**
     * The two lookaheads reject names made only of digits or only of letters, so a name must mix
     * letters and digits and have 6 to 12 ASCII alphanumerics.
     */
    private final static String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
    /**
     * The domain labels and the final 2 to 4 letter suffix must be lowercase, so an uppercase
     * domain does not match.
     */
    private final static String emailRegex = "^([-_\\.]?[a-zA-Z0-9]+([-_\\.][a-zA-Z0-9]+)*)?@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";

    private static final Pattern phoneNumPattern = Pattern.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
    private static final Pattern emailPattern = Pattern.compile(emailRegex);
    private static final Pattern customPattern = Pattern.compile(regexCustomName);

    public static final int INVALID_NAME = -1;
    public static final int PHONE_NUMBER = 1;
    public static final int EMAIL = 2;
    public static final int CUSTOM_NAME = 3;
    public static final int ONE_CLICK = 4;

    /**
     * Example: 13812345678 passes the phone check first and returns PHONE_NUMBER, and abc123
     * returns CUSTOM_NAME. 1234567890 fails the phone check (ten digits) and the custom check (all
     * digits), so it returns ONE_CLICK; anything else stays INVALID_NAME.
     */
    public static int validatUserNameType(String userName) {
        int nameType = INVALID_NAME;
        if (validatePhoneNum(userName)) {
            nameType = PHONE_NUMBER;
        } else if (validateEmail(userName)) {
            nameType = EMAIL;
        } else if (validateCustomUserName(userName)) {
            nameType = CUSTOM_NAME;
        } else if (validateOneClickName(userName)){
            nameType = ONE_CLICK;
        }
        return nameType;
    }
    
    public static boolean validateOneClickName(String userName) {
        boolean isValidName = false;
        // Long.parseLong also accepts a leading + or -, so a ten-character string like -123456789
        // counts as valid here.
        if (userName.length() == 10) {//一键登录账号为10位数字
            try {
                Long.parseLong(userName);
                isValidName = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("validateOneClickName: " + userName + ", is not a valid one_click_user name");
            }
        }
        return isValidName;
    }
    
    public static boolean validateUserName(String userName) {        
        // Pattern.matches must match the whole string, so only 6 to 32 ASCII letters or digits
        // pass.
        boolean b = Pattern.matches("[0-9a-zA-Z]{6,32}", userName);
        
        return b;
    }

    public static boolean validatePassword(String password) {
        if (password == null) {
            return false;
        }
        boolean b = Pattern.matches("[0-9a-zA-Z]{6,20}", password);
        
        return b;
    }
    
    /**
     * 验证邮箱是否有效
     * @param email
     * @return 如果有效，返回true,无效，返回false
     */
    public static boolean validateEmail(String email) {
        boolean result = false;
        if (email == null) {
            return result;
        }
        if (Pattern.matches(".*@.*", email)) {// 判断是否包含@
            Matcher m = emailPattern.matcher(email);
            result = m.matches();
            LogUtil.d("validateEmail: " + email + ", is " + result);
        }
        return result;
    }
    /**
     * 判断电话号码是否非空
     * @param phoneNo
     */
    public static boolean isPhoneNumber(String phoneNo) {
        // Only checks that the string is non-null and non-empty; it does not check digits or
        // length.
        return !TextUtils.isEmpty(phoneNo);
    }

    /**
     * 验证手机号
     */
    public static boolean validatePhoneNum(String phoneNum) {
        boolean isAllNumber = false;
        if (phoneNum != null && phoneNum.length() == 11) {
            try {
                // A non-digit first character makes Integer.valueOf throw, and the catch turns
                // that into false.
                int begin = Integer.valueOf(phoneNum.substring(0, 1));
                LogUtil.d("begin: " + begin);
                // 手机号以1开头，是个 11位 长度的数字
                if (begin == 1) {
                    // Parsing the whole string as a long rejects any non-digit after the leading
                    // 1.
                    Long.parseLong(phoneNum);
                    isAllNumber = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("validatePhoneNum: " + phoneNum + ", is not number");
            }
        }
        return isAllNumber;
    }
    
    public static boolean validateCustomUserName(String customName) {
        boolean result = false;
        if (customName == null) {
            return result;
        }
        int length = customName.length();
        if (length  >= 6 && length  <= 12) {
            String charBegin = "[a-zA-Z]";
            // This first-character check keeps out names like 123abc, which the pattern alone
            // would accept.
            if (Pattern.matches(charBegin, customName.substring(0, 1))) {// 判断首位是否是 字母
                result = customPattern.matcher(customName).matches();
            }
        }
        return result;
    }
    
    /**
     * 字符串是否不包含空白字符
     * @param input
     */
    public static boolean isNotContainSpace(String input){
        Pattern p = Pattern.compile("^[^\\s]+$");
        Matcher matcher = p.matcher(input);
        return matcher.matches();
    }

    //验证手机验证码
    public static boolean validateSMSCode(String smsCode){
        // Null, empty or whitespace-only codes return false early. Otherwise exactly six ASCII
        // digits are required, so 12345 and 1234567 both fail.
        if(smsCode==null || smsCode.isEmpty() || smsCode.trim().isEmpty()){
            return false;
        }

        String onlyNum = "^([0-9]{6})$";
        Pattern p=Pattern.compile(onlyNum);
        return p.matcher(smsCode).matches();

    }
}

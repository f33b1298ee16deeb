/*
 * Forwards app and game events (activation, registration, login, payment, role creation, level-up,
 * pause, resume, exit) to the analytics partner that matches the configured ANALYSIS_SDK_TYPE,
 * plus a Google partner when the union channel contains "google". initObject must run first,
 * because it stores the Context and reads the type string that every use check compares against.
 * Each partner is created lazily by reflection from a class name and cached in its own field. A
 * partner class that is not packaged only causes an error to be logged. Each event method calls
 * only the partners listed for that event.
 */
package com.evdelix.core.common.analysis;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evdelix.core.common.bean.AnalysisInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.XmlTools;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AnalysisManager implements IAnalysisPartners{

    /**
     * Chooses which class productPartners loads. It is separate from the string constants, which
     * are what get matched against the configured type.
     */
    public enum AnalysisType{GOOGLE, GDT, TOUTIAO,BAIDU, UC, KS,IQY}

    private static AnalysisManager mInstance;
    private Context mContext;
    private IAnalysisPartners mGooglePartners;
    private IAnalysisPartners mGdtPartners;
    private IAnalysisPartners mJrttPartners;
    private IAnalysisPartners mBaiduPartners;
    private IAnalysisPartners mUcPartners;
    private IAnalysisPartners mKsPartners;
    private IAnalysisPartners mIqyPartners;
    /**
     * The raw type read by initObject. It is null until then, which makes every exact-match check
     * below false.
     */
    private String mAnalysisType;
    private static final String ANALYSIS_SDK_TYPE = "ANALYSIS_SDK_TYPE";

    /**
     * Matched as a substring of the union channel in useGoogleSdk, while GOOGLE below is matched
     * exactly against the configured type. Both hold the same text.
     */
    private static final String GOOGLE_CHANNEL = "google";

    private static final String GDT = "gdt";
    private static final String TOUTIAO = "jrtt";
    private static final String BAIDU = "baidu";
    private static final String KS = "ks";
    private static final String GOOGLE = "google";
    private static final String UC = "uc";
    private static final String IQY = "iqy";

    private AnalysisManager(){
    }

    /**
     * Returns the one shared instance, creating it on the first call. It is synchronized so that
     * concurrent first calls still create only one.
     */
    public static synchronized AnalysisManager newInstance(){
        if(mInstance == null){
            mInstance = new AnalysisManager();
        }
        return mInstance;
    }

    /**
     * Must be called before any event method. A second call replaces the Context and type but
     * keeps partners already cached.
     */
    public void initObject(Context context){
        mContext = context;
        mAnalysisType = XmlTools.getXmlTagWithKey(mContext, ANALYSIS_SDK_TYPE);
        LogUtil.d("AnalysisManager type "+mAnalysisType);
    }

    /**
     * 初始化设置
     *
     * @param context
     */
    public void init(Context context, AnalysisInfo info){
        // Only the GDT, Jrtt, Ks, Iqy and UC partners get init; Google and Baidu are not
        // initialised here. An exception from a partner is printed and swallowed.
        try{
            if(useGdtSdk()){
                getGdtPartners().init(context, info);
            }

            if(useJrttSdk()){
                getJrttPartners().init(context, info);
            }

            if(useKsSdk()){
                getKsPartners().init(context, info);
            }

            if(useIqySdk()){
                getIqyPartners().init(context, info);
            }

           if(useUcSdk()){
                getUcPartners().init(context, info);
            }



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean useIqySdk() {
        return IQY.equals(mAnalysisType);
    }


    @Override
    public void active(Context context, boolean ...flag) {
        try{

            // Google is checked apart from mAnalysisType. With channel "xx_google" and type "gdt",
            // both the Google and the GDT partners are activated, and Google's active call gets no
            // flags.
            if (useGoogleSdk()){
                getGooglePartners().active(context);
            }

            if(useGdtSdk()){
                getGdtPartners().active(context,flag);
            }

            if(useJrttSdk()){
                getJrttPartners().active(context, flag);
            }

            if(useUcSdk()){
                getUcPartners().active(context, flag);
            }

            if(useKsSdk()){
                getKsPartners().active(context, flag);
            }

            if(useIqySdk()){
                getIqyPartners().active(context, flag);
            }

            if(useBaiduSdk()){
                getBaiduPartners().active(context, flag);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册完成设置
     *
     * @param account
     */
    public void register(String... account){
        try{

            // Google and GDT are called with no account arguments. The others get the account
            // varargs as passed, which is an empty array when the caller gives none.
            if(useGoogleSdk()){
                getGooglePartners().register();
            }


            if(useGdtSdk()){
                getGdtPartners().register();
            }

            if(useJrttSdk()){
                getJrttPartners().register(account);
            }

            if(useBaiduSdk()){
                getBaiduPartners().register(account);
            }

            if(useUcSdk()){
                getUcPartners().register(account);
            }

            if(useKsSdk()){
                getKsPartners().register(account);
            }

            if(useIqySdk()){
                getIqyPartners().register(account);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登录完成设置
     *
     * @param account
     */
    public void login(String... account){
        // Only Jrtt and Iqy hear about login. Unlike init, active and register, this method and
        // the ones below it have no try, so a partner's exception reaches the caller.
        if(useJrttSdk()){
            getJrttPartners().login(account);
        }

        if(useIqySdk()){
            getIqyPartners().login(account);
        }

    }

    /**
     * 支付完成设置
     *
     * @param info
     */
    public void payComplete(PayInfo info){
        LogUtil.d("支付成功");
        // All seven partners have a payment hook. With Google matched by channel and another type
        // configured, the same PayInfo is reported twice, once to each partner.
        if(useGdtSdk()){
            getGdtPartners().payComplete(info);
        }

        if(useGoogleSdk()){
            getGooglePartners().payComplete(info);
        }

        if(useJrttSdk()){
            getJrttPartners().payComplete(info);
        }

        if(useBaiduSdk()){
            getBaiduPartners().payComplete(info);
        }

        if(useUcSdk()){
            getUcPartners().payComplete(info);
        }

        if(useKsSdk()){
            getKsPartners().payComplete(info);
        }

        if(useIqySdk()){
            getIqyPartners().payComplete(info);
        }
    }

    /**
     *创建角色
     */
    public void createRole(){
        LogUtil.d("createRole");

        // Role creation goes only to UC and Iqy.
        if(useUcSdk()){
            getUcPartners().createRole();
        }

        if(useIqySdk()){
            getIqyPartners().createRole();
        }
    }

    /**
     * 角色升级
     *
     * @param level
     */
    public void upgrade(int level){
        // The level is passed unchanged to UC, GDT and Iqy, in that order.
        if(useUcSdk()){
            getUcPartners().upgrade(level);
        }

        if(useGdtSdk()){
            getGdtPartners().upgrade( level);
        }

        if(useIqySdk()){
            getIqyPartners().upgrade(level);
        }
    }


    /**
     * 功能：onPause
     *
     */
    @Override
    public void onPause(Activity activity) {
        // Pause reaches Jrtt, GDT and Iqy. Resume below also reaches Baidu, so Baidu gets resumes
        // without matching pauses.
        if(useJrttSdk()){
            getJrttPartners().onPause(activity);
        }

        if(useGdtSdk()){
            getGdtPartners().onPause(activity);
        }

        if(useIqySdk()){
            getIqyPartners().onPause(activity);
        }

    }


    /**
     * 功能：onResume
     *
     */
    @Override
    public void onResume(Activity activity) {
        if(useJrttSdk()){
            getJrttPartners().onResume(activity);
        }

        if(useGdtSdk()){
            getGdtPartners().onResume(activity);
        }

        if(useBaiduSdk()){
            getBaiduPartners().onResume(activity);
        }

        if(useIqySdk()){
            getIqyPartners().onResume(activity);
        }
    }

    /**
     * 关闭应用
     */
    public void onExit(){
        // Exit is forwarded only to UC and Iqy.
        if(useUcSdk()){
            getUcPartners().onExit();
        }

        if(useIqySdk()){
            getIqyPartners().onExit();
        }

    }

    /**
     * At most one of the six exact-match checks can be true at a time, since each compares the
     * same string against a different constant. Putting the constant first keeps a null type from
     * throwing.
     */
    public boolean useGdtSdk(){
        return GDT.equals(mAnalysisType);
    }

    public boolean useJrttSdk(){
        return TOUTIAO.equals(mAnalysisType);
    }

    public boolean useKsSdk(){
        return KS.equals(mAnalysisType);
    }

    public boolean useBaiduSdk(){
        return BAIDU.equals(mAnalysisType);
    }

    public boolean useUcSdk(){
        return UC.equals(mAnalysisType);
    }

    public boolean useGoogleSdk(){
        // Example: channel "abc_google_1" makes this return true whatever mAnalysisType holds. An
        // empty or null channel falls through to the exact type match.
        String wmFlag = SdkInfo.getInstance().getUnionChannel();
        if(!TextUtils.isEmpty(wmFlag) && wmFlag.contains(GOOGLE_CHANNEL)){
            LogUtil.d("useGoogleSdk");
            return true;
        }
        return GOOGLE.equals(mAnalysisType);
    }

    /**
     * Each getter caches its partner after creation. If creation failed and returned null, null is
     * stored and creation is tried again on the next call.
     */
    public IAnalysisPartners getGooglePartners(){
        if(mGooglePartners == null){
            mGooglePartners = productPartners(AnalysisType.GOOGLE);
        }
        return mGooglePartners;
    }
    public IAnalysisPartners getGdtPartners(){
        if(mGdtPartners == null){
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }

    private IAnalysisPartners getBaiduPartners(){
        if(mBaiduPartners == null){
            mBaiduPartners = productPartners(AnalysisType.BAIDU);
        }
        return mBaiduPartners;
    }

    private IAnalysisPartners getUcPartners(){
        if(mUcPartners == null){
            mUcPartners = productPartners(AnalysisType.UC);
        }
        return mUcPartners;
    }

    private IAnalysisPartners getJrttPartners(){
        if(mJrttPartners == null){
            mJrttPartners = productPartners(AnalysisType.TOUTIAO);
        }
        return mJrttPartners;
    }

    private IAnalysisPartners getKsPartners(){
        if(mKsPartners == null){
            mKsPartners = productPartners(AnalysisType.KS);
        }
        return mKsPartners;
    }

    private IAnalysisPartners getIqyPartners(){
        if(mIqyPartners == null){
            mIqyPartners = productPartners(AnalysisType.IQY);
        }
        return mIqyPartners;
    }

    /**
     * 工厂类 生产合作伙伴
     * @return
     */
    public static IAnalysisPartners productPartners(AnalysisType analysisType){
        // Returns null for a type with no branch, or when the class cannot be loaded or built; in
        // the latter case the exception's message is logged.
        IAnalysisPartners partners = null;

        if(analysisType == AnalysisType.GOOGLE) {
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.GooglePartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        } else if (analysisType == AnalysisType.GDT) {
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.GdtPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        } else if (analysisType == AnalysisType.TOUTIAO){
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.JrttPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        } else if (analysisType == AnalysisType.BAIDU){
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.BaiduPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        } else if (analysisType == AnalysisType.UC){
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.UCPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        } else if (analysisType == AnalysisType.KS){
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.KsPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        }else if (analysisType == AnalysisType.IQY){
            Object object = null;
            try {
                object = invokePartnersInstance("com.evdelix.core.common.analysis.IqyPartners");
            } catch(Exception e) {
                LogUtil.e(e.getMessage());
            }
            partners = (IAnalysisPartners) object;
        }


        return partners;
    }

    @NonNull
    private static Object invokePartnersInstance(String className) throws InstantiationException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        Class mClass;
        Constructor mConstructor = null;
        // Class.forName throws ClassNotFoundException when the partner class is not in the build.
        // getConstructor finds only a public no-argument constructor, so each partner class must
        // declare one or be a public class relying on its implicit default constructor.
        mClass = Class.forName(className);
        mConstructor = mClass.getConstructor();
        return mConstructor.newInstance();
    }
}

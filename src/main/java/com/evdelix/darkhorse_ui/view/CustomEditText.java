/*
 * Combines an EditText, a left icon and a clear icon, inflated from one layout, into a
 * RelativeLayout configured by XML attributes. The attribute constructor first reads the
 * attributes into fields, then initView applies them to the child views and installs the
 * listeners; this order is required because initView tests those fields. The clear icon shows only
 * while the text is non-empty, and tapping it empties the text. Callers reach the inner field
 * through getEditText.
 */
package com.evdelix.darkhorse_ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.darkhorse_ui.R;

/**
 * 组合自定义EditText
 */

public class CustomEditText extends RelativeLayout {
    /**
     * 文本输入框
     */
    private EditText mEditText;
    /**
     * 这是左边icon
     */
    private ImageView mEtCusImageIcon;
    /**
     * 这是可以清除的 x
     */
    private ImageView mEtCusImageClear;
    /**
     * rootview 根视图
     */
    private View mRootView;
    /**
     * icon 图标
     */
    private Drawable mDrawableIcon;
    /**
     * editText输入框宽度
     */
    private float mEditWidth;
    /**
     * 输入框提示文字
     */
    private String mTextHint;
    /**
     * 输入框文字颜色
     */
    private int mTextColor;
    /**
     * 是否可以清除
     */
    private boolean allowClear;
    /**
     * rlCusLayout
     */
    private RelativeLayout mRlCusLayout;
    /**
     * rlCusLayout 右间距
     */
    private float paddingRightCus;
    /**
     * rlCusLayout 左间距
     */
    private float paddingLeftCus;
    /**
     * img_icon宽度
     */
    private float imageIconWidth;
    /**
     * img_icon高度
     */
    private float imageIconHeight;
    /**
     * 输入文字的最大长度
     */
    private int maxLength = 0;
    /**
     * 输入类型
     */
    private int inputType;
    /**
     * ImageIcon 对象
     */
    private ImageView mImageIcon;

    /**
     * This constructor neither inflates nor initialises anything, so no child views exist and
     * getEditText returns null; only the attribute constructor builds the view.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeArray(attrs);//获取属性数组
        initView();
    }

    /**
     * 获取属性数组
     *
     * @param attrs
     */
    private void initTypeArray(AttributeSet attrs) {
        // Each dimension and inputType default to -1 as a "not set" marker that initView checks.
        // maxLength defaults to 0, meaning no limit, allowClear defaults to true, and the text
        // color to black.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomEditText);
        mTextColor = typedArray.getColor(R.styleable.CustomEditText_textColor,
                Color.BLACK);
        mTextHint = typedArray.getString(R.styleable.CustomEditText_textHint);
        mDrawableIcon = typedArray.getDrawable(R.styleable.CustomEditText_iconDrawable);
        mEditWidth = typedArray.getDimension(R.styleable.CustomEditText_editWidth, -1);
        allowClear = typedArray.getBoolean(R.styleable.CustomEditText_allowClear, true);
        maxLength = typedArray.getInteger(R.styleable.CustomEditText_maxLength, 0);
        inputType = typedArray.getInteger(R.styleable.CustomEditText_inputType, -1);
        paddingRightCus = typedArray.getDimension(R.styleable.CustomEditText_paddingRightCus, -1);
        paddingLeftCus = typedArray.getDimension(R.styleable.CustomEditText_paddingLeftCus, -1);
        imageIconWidth = typedArray.getDimension(R.styleable.CustomEditText_imageIconWidth, -1);
        imageIconHeight = typedArray.getDimension(R.styleable.CustomEditText_imageIconHeight, -1);
        typedArray.recycle();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Passing this as the root attaches the layout to this view and returns this view, so the
        // lookups below search its children.
        mRootView = inflate(getContext(), R.layout.view_custom_edit_text, this);
        mEditText = (EditText) mRootView.findViewById(R.id.et_cus_edit_view);
        mEtCusImageIcon = (ImageView) mRootView.findViewById(R.id.et_cus_image_icon);
        mEtCusImageClear = (ImageView) mRootView.findViewById(R.id.et_cus_image_clear);
        mRlCusLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_cus_layout);
        // Looks up the same id as mEtCusImageIcon, so both fields refer to the same ImageView.
        mImageIcon = ((ImageView) mRootView.findViewById(R.id.et_cus_image_icon));

        if (mEditWidth != -1) {
            // The cast requires the EditText's parent in the layout to be a RelativeLayout. The
            // width is in pixels, as getDimension returns them.
            RelativeLayout.LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
            params.width = (int) mEditWidth;
            mEditText.setLayoutParams(params);
        }
        mEditText.setHint(mTextHint);
        mEditText.setTextColor(mTextColor);

        if (mDrawableIcon != null) {
            // The drawable is set as the background, so it fills the view's bounds; without one
            // the icon takes no space.
            mEtCusImageIcon.setBackground(mDrawableIcon);
        } else {
            mEtCusImageIcon.setVisibility(GONE);
        }

        if (maxLength != 0) {
            // Replaces any existing filters; with maxLength 11, a twelfth character typed is
            // dropped.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});//设置字符长度的过滤器
        }

        // Once hidden here the icon stays hidden, because both listeners touch it only when
        // allowClear is true.
        if (!allowClear) {
            //如果不可以清除，就隐藏清除的图标
            mEtCusImageClear.setVisibility(GONE);
        }

        if (inputType != -1) {
            setInputType(inputType);
        }

        if (paddingRightCus != -1) {
            // Sets the right padding alone and zeroes the other sides; the next block overwrites
            // this when a left value exists.
            mRlCusLayout.setPadding(0,0,(int) paddingRightCus,0);
        }

        if (paddingLeftCus != -1) {
            // Reapplies the right value (or 0) together with the left, so both sides combine; top
            // and bottom are always 0.
            mRlCusLayout.setPadding((int) paddingLeftCus,0,paddingRightCus != -1 ? (int) paddingRightCus : 0,0);
        }

        LayoutParams layoutParams = (LayoutParams) mImageIcon.getLayoutParams();
        // The size is applied only when both width and height are set; setting one alone has no
        // effect.
        if (imageIconWidth != -1 && imageIconHeight != -1) {
            layoutParams.width = (int) imageIconWidth;
            layoutParams.height = (int) imageIconHeight;

            mImageIcon.setLayoutParams(layoutParams);
        }

        initListener();
    }

    private void initListener() {
        mEtCusImageClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //如果是可以清除，就判断是否显示X
                if (allowClear) {
                    // Gaining focus with text present shows the icon; losing focus always hides
                    // it, even when text remains.
                    if (hasFocus && mEditText.getText().toString().length() != 0) {
                        mEtCusImageClear.setVisibility(View.VISIBLE);
                    } else {
                        mEtCusImageClear.setVisibility(View.GONE);
                    }
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //如果是可以清除，就判断是否显示X
                if (allowClear) {
                    // Runs after every edit, including setText("") from the clear icon, which
                    // hides the icon again.
                    if (mEditText.getText().toString().length() > 0) {
                        mEtCusImageClear.setVisibility(View.VISIBLE);
                    } else {
                        mEtCusImageClear.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 输入类型枚举
     *  0。 电话号码
     *  1。 数字
     * @param inputType
     */
    private void setInputType(int inputType) {
        // Any value other than 0 or 1 leaves the input type defined by the layout unchanged.
        switch (inputType) {
            case 0:
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 1:
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    /**
     * 获取输入框内部的EditText
     * @return EditText
     */
    public EditText getEditText() {
        return mEditText;
    }
}

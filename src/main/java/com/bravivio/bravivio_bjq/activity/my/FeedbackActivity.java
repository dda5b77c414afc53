/*
 * Collects a feedback category and free text and sends them to the server. The three category
 * labels act as a single-choice group: tapping one restyles all of them and stores its text as the
 * category, which submit later reads together with the edit box. Submission stops early when
 * either value is empty. On a server reply the message is shown, and the screen closes only on
 * success.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FeedbackActivity extends BaseActivity {

    private EditText et_question;
    private TextView tv_gn_question, tv_xn_question, tv_another_question;
    /**
     * Filled in initData in the same order as the labels. showSelected walks this list to reset
     * every label, so a label left out of it would keep its highlighted look after another is
     * chosen.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Starts empty, so submit refuses to send until a category label has been tapped at least
     * once.
     */
    private String questionTitle="";

    @Override
    public void initView() {
        et_question = getView(R.id.et_question);
        tv_gn_question = getView(R.id.tv_gn_question);
        tv_xn_question = getView(R.id.tv_xn_question);
        tv_another_question = getView(R.id.tv_another_question);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.feedbackTitle));
        textViewList.add(tv_gn_question);
        textViewList.add(tv_xn_question);
        textViewList.add(tv_another_question);
    }

    @Override
    public void initClick() {
        tv_gn_question.setOnClickListener(this);
        tv_xn_question.setOnClickListener(this);
        tv_another_question.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_gn_question:
                showSelected(tv_gn_question);
                break;
            case R.id.tv_another_question:
                showSelected(tv_another_question);
                break;
            case R.id.tv_xn_question:
                showSelected(tv_xn_question);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Resets every label to black on white first, then highlights the chosen one, so only one
     * looks selected at a time. The label's visible text becomes the category sent to the server.
     */
    private void showSelected(TextView textView) {
        for (TextView view : textViewList) {
            view.setTextColor(getResources().getColor(R.color.colorBlack));
            view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        questionTitle=textView.getText().toString();
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void submit() {
        String content = et_question.getText().toString();
        // The category is checked before the content, so with both empty only the category prompt
        // appears.
        if (StringUtils.isEmpty(questionTitle)){
            toast("请选择问题分类");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showShortToast(context, "请输入遇到的问题或建议");
            return;
        }

        RequestServer.addAdice(questionTitle,content, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String errorMessage, Object obj) {
                super.onCallBack(isSuccess, errorMessage, obj);
                hideProgress();
                // The server's message is shown for success and failure alike; only success closes
                // the screen.
                toast(errorMessage);
                if (isSuccess) {
                    finish();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feedback;
    }
}

/*
 * Shows a fixed list of six frequently asked questions, each in an ExpandableTextView whose title
 * and answer are filled in during creation. After the text is set, every row gets a listener that
 * reacts to its reported open state. The listener first calls closeTv on all six rows through
 * closeAll, and then, if the row reported open, calls openTv on that row alone. The rows are
 * shared fields, so the listeners and closeAll all act on the same six views bound in onCreate.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.ExpandableTextView;

public class QuestionActivity extends BaseBarActivity {

    /**
     * The six question rows. Each field is null until ButterKnife.bind runs, so nothing may touch
     * them before that call in onCreate.
     */
    @BindView(R.id.et1)
    ExpandableTextView et1;
    @BindView(R.id.et2)
    ExpandableTextView et2;
    @BindView(R.id.et3)
    ExpandableTextView et3;
    @BindView(R.id.et4)
    ExpandableTextView et4;
    @BindView(R.id.et5)
    ExpandableTextView et5;
    @BindView(R.id.et6)
    ExpandableTextView et6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_question);

        // Binding has to follow setContentView, because the ids are looked up in the layout just
        // inflated; calling setTvTitle before this line would hit null fields.
        ButterKnife.bind(this);
        setTitle("常见问题");
        setVisible(R.id.action_me_back);

        et1.setTvTitle("参加活动需要预约吗？可以直接去吗？");
        et1.setTvContent("不同的活动有不同的预约规则。一般而言，建议您提前预约，以确保您的活动名额，同时为您准备材料、工具等。");

        et2.setTvTitle("没有收到订单短信验证码怎么办呢？");
        // The contact number is read from mProfileConstant each time the screen is created, so the
        // answers in the second and third rows carry whatever value it holds at that moment.
        et2.setTvContent("（1）可联系悠闲君（微信:sample_helper，电话:"+mProfileConstant.getLrzmPhone()+"）为您重发短信验证码；\n" +
                "（2）可登陆app，在【我预订的】里面查看订单详情，获取验证码。");

        et3.setTvTitle("我要申请退款该怎么呢？");
        et3.setTvContent("（1）如有退款需求，请拨打"+mProfileConstant.getLrzmPhone()+" （周一到周五9:30-18:00)，退款申请核实之后，退款会在1-3个工作日之内退回您的支付账户。\n" +
                "（2）如您已和商家预约，请取消预约之后，再申请退款。");

        et4.setTvTitle("购买了没有参加活动，可以退款么?");
        et4.setTvContent("订单退款将根据退款规则而定，购买活动之前请认真阅读，谨慎购买。");

        et5.setTvTitle("可以直接到店里付款吗？");
        et5.setTvContent("为了保证您的权益，请选择悠闲日线上支付，如使用其他方式交易并在消费中产生的纠纷，悠闲日无法帮您进行调节并不承担责任，感谢您的理解与支持。");

        et6.setTvTitle("订单已过期，验证码是否还可以消费呢？");
        et6.setTvContent("只要商家的活动仍在举行，且已和商家协商可继续参加活动，已过期的验证码也是可以使用的。");

        setListener();
    }

    /**
     * All six listeners follow the same pattern. The call to closeAll comes first so that it does
     * not undo the openTv that follows it.
     */
    private void setListener() {
        et1.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et1.openTv();
                }else{
                    closeAll();
                }
            }
        });

        et2.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et2.openTv();
                }else{
                    closeAll();
                }
            }
        });

        et3.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et3.openTv();
                }else{
                    closeAll();
                }
            }
        });

        et4.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et4.openTv();
                }else{
                    closeAll();
                }
            }
        });

        et5.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et5.openTv();
                }else{
                    closeAll();
                }
            }
        });

        et6.addListener(new ExpandableTextView.openListener() {
            @Override
            public void checkOpen(boolean isOpen) {
                if(isOpen){
                    closeAll();
                    et6.openTv();
                }else{
                    closeAll();
                }
            }
        });
    }

    /**
     * Calls closeTv on every row in turn, including the row whose listener triggered the call.
     */
    private void closeAll(){
        et1.closeTv();
        et2.closeTv();
        et3.closeTv();
        et4.closeTv();
        et5.closeTv();
        et6.closeTv();
    }
}

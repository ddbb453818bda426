/*
 * A full-screen dialog that lets a user pick one of two payout routes, named wx and ali in the
 * code, for the amount cash, and reports the outcome to a caller-supplied ElreVanCallBack.
 * initView inflates the layout, resolves each view id by name through ResourceUtils and sizes the
 * content from the display size; initBindWX, initBindAli, initTip and initAliTip then size their
 * own panels from the shared baseWidth, baseHeight and topTitleHeight. initListener wires the
 * buttons so that one of five bottom panels is visible at a time, switching panels on WachatRedNet
 * replies. The fields type and account carry the route and account from a bindStatus reply to the
 * later bindAccount call, and callBack reports -1 or 200 to the caller.
 */
package com.elrevan.subscriptio;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.utils.DeviceUtil;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.ToastUtils;

/**
 * Keeps its views, the int ids used to find them and the call inputs as fields; the id fields are
 * filled once in initView and read only there.
 */
public class RedPacketDialog extends Dialog {
    private TextView title;
    private RelativeLayout topTitle;
    private ImageButton close;
    private LinearLayout bottom1;
    private LinearLayout bottomWX;
    private LinearLayout bottomAli;
    private LinearLayout baseLL;
    private ImageButton imgWx;
    private ImageButton imgAli;
    private LinearLayout bottomTip;
    private LinearLayout bottomTip2;

    /**
     * Content size in pixels, set in initView from the display size and read by every init*
     * helper, so it must be assigned before those helpers run.
     */
    int baseWidth;
    int baseHeight;
    /**
     * Title bar height, one sixth of baseHeight; the panel helpers subtract it, or a multiple of
     * it, from baseHeight to size their panels.
     */
    int topTitleHeight;

    /**
     * Resource ids looked up from name strings through ResourceUtils; each is only usable if a
     * resource with that name exists.
     */
    private int baseLayout;
    private int redPacketTopTitle;
    private int redPacketTitle;
    private int redPacketColse;
    private int redPacketBaseLL;
    private int bottom_1;
    private int bottom_ali;
    private int bottom_tip;
    private int bottom_tip2;
    private int bottom_wx;
    private int recPacket_wx;
    private int recPacket_ali;


    /**
     * Route set by the latest bindStatus reply: 0 before any reply, 1 for wx, 2 for ali; tipBtnTX
     * switches on it, and with 0 no case matches.
     */
    int type = 0;
    Context mContext;
    ElreVanCallBack mCallBack;
    /**
     * userId, nickName and cash come from the constructor unchanged and are passed to
     * WachatRedNet; account is filled from the third_account entry of a bindStatus reply with code
     * 200.
     */
    String userId;
    String account;
    String nickName;
    int cash;


    /**
     * Applies the style named ws_pay_showSelfDialog, then runs initView, initListener and initData
     * in that order: the listeners need the views found by initView, and initData writes into
     * wxIDText.
     */
    public RedPacketDialog(Context context, String userId, String nick_name
    , int cash, ElreVanCallBack callBack){
        super(context,ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        this.mContext = context;
        this.mCallBack = callBack;
        // With a null or empty userId a toast is shown and the constructor returns before any init
        // step, so no content view or listener is set up.
        if(TextUtils.isEmpty(userId)){
            ToastUtils.showLongToast(mContext,"请传入userId");
            return;
        }
        this.userId = userId;
        this.nickName = nick_name;
        this.cash = cash;
        initView();
        initListener();
        initData();

    }


    /**
     * Inflates the layout, fits the window to the screen, finds every view, sizes the top-level
     * areas from the display and then lets the four helpers size their panels.
     */
    private void initView() {
        baseLayout = ResourceUtils.getLayoutId("ws_red_packet_dialog");
        // The window fills the screen so that baseLL can be sized as a fraction of the display and
        // centred inside it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens, so the
        // computed pixel sizes are not squeezed while the ali field is edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(baseLayout);
        // Neither a tap outside nor the back key dismisses the dialog. The close button is then the
        // way to get the -1 result from callBack.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        // Views are looked up only after setContentView, since before it the dialog has no content
        // for findViewById to search.
        redPacketTopTitle = ResourceUtils.getViewId("redPacketTopTitle");
        redPacketTitle = ResourceUtils.getViewId("redPacketTitle");
        redPacketColse = ResourceUtils.getViewId("redPacketColse");
        bottom_1 = ResourceUtils.getViewId("bottom_1");
        recPacket_wx = ResourceUtils.getViewId("recPacket_wx");
        recPacket_ali = ResourceUtils.getViewId("recPacket_ali");
        redPacketBaseLL = ResourceUtils.getViewId("redPacketBaseLL");

        topTitle = (RelativeLayout)findViewById(redPacketTopTitle);
        title = (TextView)findViewById(redPacketTitle);
        close = (ImageButton)findViewById(redPacketColse);
        bottom1 = (LinearLayout)findViewById(bottom_1);
        imgWx = (ImageButton)findViewById(recPacket_wx);
        imgAli = (ImageButton)findViewById(recPacket_ali);
        baseLL = (LinearLayout)findViewById(redPacketBaseLL);

         /*
        微信绑定里的控件
         */


        wxBindText1 = ResourceUtils.getViewId("wxBindText1");
        wxBindText12 = ResourceUtils.getViewId("wxBindText12");
        wxBindText21 = ResourceUtils.getViewId("wxBindText21");
        wxNameCopy = ResourceUtils.getViewId("wxNameCopy");
        wxBindText31 = ResourceUtils.getViewId("wxBindText31");
        wxBindText32 = ResourceUtils.getViewId("wxBindText32");
        wxIdText = ResourceUtils.getViewId("wxIdText");
        wxIdCopy = ResourceUtils.getViewId("wxIdCopy");
        wxBindText41 = ResourceUtils.getViewId("wxBindText41");
        wxBindText42 = ResourceUtils.getViewId("wxBindText42");
        redPAcketWXBindLL1 = ResourceUtils.getViewId("redPAcketWXBindLL1");
        redPAcketWXBindLL2 = ResourceUtils.getViewId("redPAcketWXBindLL2");
        redPAcketWXBindLL3 = ResourceUtils.getViewId("redPAcketWXBindLL3");
        redPAcketWXBindLL4 = ResourceUtils.getViewId("redPAcketWXBindLL4");
        redPAcketWXBindLL5 = ResourceUtils.getViewId("redPAcketWXBindLL5");
        bottom_wx = ResourceUtils.getViewId("bottom_wx");

        bottomWX = (LinearLayout)findViewById(bottom_wx);
        wxText1 = (TextView)findViewById(wxBindText1);
        wxText12 = (TextView)findViewById(wxBindText12);
        wxText21 = (TextView)findViewById(wxBindText21);
        wxNameCopyBtn = (TextView)findViewById(wxNameCopy);
        wxText31 = (TextView)findViewById(wxBindText31);
        wxText32 = (TextView)findViewById(wxBindText32);
        wxIDText = (TextView)findViewById(wxIdText);
        wxIdCopyBtn = (TextView)findViewById(wxIdCopy);
        wxText41 = (TextView)findViewById(wxBindText41);
        wxText42 = (TextView)findViewById(wxBindText42);
        wxBindLL1 = (LinearLayout)findViewById(redPAcketWXBindLL1);
        wxBindLL2 = (LinearLayout)findViewById(redPAcketWXBindLL2);
        wxBindLL3 = (LinearLayout)findViewById(redPAcketWXBindLL3);
        wxBindLL4 = (LinearLayout)findViewById(redPAcketWXBindLL4);
        wxBindLL5 = (LinearLayout)findViewById(redPAcketWXBindLL5);

         /*
        支付宝绑定里的控件
         */
        bottom_ali = ResourceUtils.getViewId("bottom_ali");
        redPAcketAliBindLL = ResourceUtils.getViewId("redPAcketAliBindLL");
        redPAcketAliBindText1 = ResourceUtils.getViewId("redPAcketAliBindText1");
        redPAcketAliBindEdt = ResourceUtils.getViewId("redPAcketAliBindEdt");
        redPAcketAliBindText2 = ResourceUtils.getViewId("redPAcketAliBindText2");
        redPAcketAliBindBtn = ResourceUtils.getViewId("redPAcketAliBindBtn");

        bottomAli = (LinearLayout)findViewById(bottom_ali);

        aliBindLL = (LinearLayout)findViewById(redPAcketAliBindLL);
        aliBindEdt = (EditText) findViewById(redPAcketAliBindEdt);
        aliBindText1 = (TextView)findViewById(redPAcketAliBindText1);
        aliBindText2 = (TextView)findViewById(redPAcketAliBindText2);
        aliBindBtn = (TextView)findViewById(redPAcketAliBindBtn);

           /*
        绑定提示
         */
        bottom_tip = ResourceUtils.getViewId("bottom_tip");
        recPacketTipLL1 = ResourceUtils.getViewId("recPacketTipLL1");
        recPacketTipText1 = ResourceUtils.getViewId("recPacketTipText1");
        recPacketTipText2 = ResourceUtils.getViewId("recPacketTipText2");
        recPacketTipLL2 = ResourceUtils.getViewId("recPacketTipLL2");
        recPacketTipBtnTX = ResourceUtils.getViewId("recPacketTipBtnTX");

        bottomTip = (LinearLayout)findViewById(bottom_tip);
        tipLL1 = (LinearLayout)findViewById(recPacketTipLL1);
        tipLL2 = (LinearLayout)findViewById(recPacketTipLL2);
        tipText1 = (TextView)findViewById(recPacketTipText1);
        tipText2 = (TextView)findViewById(recPacketTipText2);
        tipBtnTX = (TextView)findViewById(recPacketTipBtnTX);

           /*
        绑定提示
         */
        bottom_tip2 = ResourceUtils.getViewId("bottom_tip2");
        recPacketTipLL21 = ResourceUtils.getViewId("recPacketTipLL21");
        recPacketTipText21 = ResourceUtils.getViewId("recPacketTipText21");
        recPacketTipText22 = ResourceUtils.getViewId("recPacketTipText22");
        recPacketTipLL22= ResourceUtils.getViewId("recPacketTipLL22");
        recPacketTip2BtnCanel= ResourceUtils.getViewId("recPacketTip2BtnCanel");
        recPacketTip2BtnOk= ResourceUtils.getViewId("recPacketTip2BtnOk");

        bottomTip2 = (LinearLayout)findViewById(bottom_tip2);
        tipAliLL1 = (LinearLayout)findViewById(recPacketTipLL21);
        tipAliLL2 = (LinearLayout)findViewById(recPacketTipLL22);
        tipAliText1 = (TextView)findViewById(recPacketTipText21);
        tipAliText2 = (TextView)findViewById(recPacketTipText22);
        tipAliBtnCancel = (TextView)findViewById(recPacketTip2BtnCanel);
        tipAliBtnOk = (TextView)findViewById(recPacketTip2BtnOk);


        // Display size in pixels as reported by getSize, which can leave out system bars, so the
        // fractions below are of the usable area.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        int windowWidth = outSize.x;
        int windowHeight = outSize.y;

        // Integer division runs before the multiply: on 1080 x 1920, baseWidth = 1080 / 9 * 7 =
        // 120 * 7 = 840 and baseHeight = 1920 / 6 * 4 = 320 * 4 = 1280; a width of 1000 gives 111
        // * 7 = 777, not 777.7.
        baseWidth = windowWidth /9 *7;
        baseHeight = windowHeight /6 * 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(baseWidth, baseHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        baseLL.setLayoutParams(layoutParams);

        // For baseHeight 1280 this gives 1280 / 6 = 213.
        topTitleHeight = baseHeight / 6;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight);
        topTitle.setLayoutParams(layoutParams2);

        // bottom1 takes 60% of the height under the title, and the remainder is split into equal
        // top and bottom margins: (1280 - 213) * 0.6 = 640.2, truncated to 640, with margins (1280
        // - 640 - 213) / 2 = 213 each.
        int bottomHeight = (int)((baseHeight -topTitleHeight)*0.6);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        layoutParams3.topMargin = (baseHeight - bottomHeight - topTitleHeight) / 2;
        layoutParams3.bottomMargin = (baseHeight - bottomHeight - topTitleHeight) / 2;
        bottom1.setLayoutParams(layoutParams3);

        // Both icons are square at a third of baseHeight (426 for 1280), and the ali icon has a
        // left margin of one icon width, so the row needs 3 * imgSize of width.
        int imgSize = baseHeight /3;
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(imgSize, imgSize);
        imgWx.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(imgSize,imgSize);
        layoutParams5.leftMargin = imgSize;
        imgAli.setLayoutParams(layoutParams5);

        // Start state with only the choice panel shown; each later transition hides one panel and
        // shows another, which the close handler relies on.
        bottomAli.setVisibility(View.GONE);
        bottomWX.setVisibility(View.GONE);
        bottomTip.setVisibility(View.GONE);
        bottomTip2.setVisibility(View.GONE);
        bottom1.setVisibility(View.VISIBLE);

        // These helpers read baseWidth, baseHeight and topTitleHeight, so they must stay after the
        // sizing above.
        initBindWX();
        initBindAli();
        initTip();
        initAliTip();



    }

    /**
     * Attaches every click handler; bindStatus and bindAccount replies come back through
     * ElreVanCallBack and switch panels, set title text and record type and account.
     */
    void initListener(){
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // isShown is tested in a fixed order and at most one panel is visible, so one
               // branch runs. From bottom1 the dialog closes and reports -1; from any other panel
               // it returns to bottom1 and resets the title, keeping type, account and the ali
               // field text as they are.
               if(bottom1.isShown()){
                   // Here dismiss runs before the -1 report, while the success paths report 200
                   // before dismissing.
                   dismiss();
                   callBack(-1);
               }else if(bottomWX.isShown()){
                   bottomWX.setVisibility(View.GONE);
                   bottom1.setVisibility(View.VISIBLE);
                   title.setText("选择提现方式");
               }else if (bottomAli.isShown()){
                   bottomAli.setVisibility(View.GONE);
                   bottom1.setVisibility(View.VISIBLE);
                   title.setText("选择提现方式");
               }else if (bottomTip.isShown()){
                   bottomTip.setVisibility(View.GONE);
                   bottom1.setVisibility(View.VISIBLE);
                   title.setText("选择提现方式");

               }else if(bottomTip2.isShown()){
                   bottomTip2.setVisibility(View.GONE);
                   bottom1.setVisibility(View.VISIBLE);
                   title.setText("选择提现方式");
               }
            }
        });

        // Asks bindStatus about route 1. A code other than 200 opens the wx binding steps; 200
        // opens the shared confirmation panel bottomTip with the returned nickname and stores
        // third_account in account. type becomes 1 on either reply.
        imgWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WachatRedNet.bindStatus(mContext, userId, 1, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        // Any code other than 200, error replies included, takes the binding-steps
                        // branch.
                        if(result.code != 200){
                            bottomWX.setVisibility(View.VISIBLE);
                            bottom1.setVisibility(View.GONE);
                            title.setText("微信绑定流程");
                        }else{
                            tipText1.setText("您已绑定微信账号："+ result.getData().get("nickname"));

                            bottom1.setVisibility(View.GONE);
                            bottomTip.setVisibility(View.VISIBLE);
                            title.setText("确认提现");

                            // The cast requires the third_account value to be a String, or a
                            // ClassCastException is thrown here.
                            account = (String) result.getData().get("third_account");
                        }

                        type = 1;
                    }
                });


            }
        });

        // Copies whatever wxText21 shows to the clipboard as plain text labelled "text"; no code
        // here sets wxText21's text, so it is the text the layout gives it.
        wxNameCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                text = wxText21.getText().toString();
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                ToastUtils.showLongToast(mContext,"复制成功");
            }
        });

        wxIdCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                // Strips the ID: prefix that initData adds, so for userId 42 the label ID:42 is
                // copied as 42; replace removes every occurrence of ID:, including any inside the
                // userId.
                text = wxIDText.getText().toString().replace("ID:","");
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                ToastUtils.showLongToast(mContext,"复制成功");
            }
        });

        // Same check as imgWx for route 2: without a binding it opens the ali entry panel with the
        // field cleared, with one it shows bottomTip with third_account, which is also kept in
        // account. type becomes 2 on either reply.
        imgAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WachatRedNet.bindStatus(mContext, userId, 2, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if(result.code != 200){
                            bottomAli.setVisibility(View.VISIBLE);
                            bottom1.setVisibility(View.GONE);
                            title.setText("绑定支付宝");
                            aliBindEdt.setText("");
                        }else{
                            tipText1.setText("您已绑定支付宝账号："+ result.getData().get("third_account"));

                            bottom1.setVisibility(View.GONE);
                            bottomTip.setVisibility(View.VISIBLE);
                            title.setText("确认提现");

                            // bottomTip opens only from a 200 reply, which sets account and type
                            // together, so tipBtnTX sends the pair from the latest such reply.
                            account = (String) result.getData().get("third_account");
                        }
                        type = 2;


                    }
                });
            }
        });


        // Any non-empty text moves on to the ali confirmation panel bottomTip2; empty text only
        // shows a toast. The title keeps the text it had on the entry panel.
        aliBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aliName = aliBindEdt.getText().toString();
                if(!TextUtils.isEmpty(aliName)) {
                    bottomAli.setVisibility(View.GONE);
                    bottomTip2.setVisibility(View.VISIBLE);
                    tipAliText1.setText("您确认提现到账号：" + aliName + "吗？");
                }else{
                    ToastUtils.showShortToast(mContext,"请输入您的支付宝账号");
                }
            }
        });

        // Sends the stored account through bindAccount on the route in type. On code 200 it
        // reports 200 and dismisses; otherwise it shows the reply message and leaves the panel
        // open, so the button can be pressed again.
        tipBtnTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 1:

                        // The two cases differ only in the route number passed and the success
                        // text.
                        WachatRedNet.bindAccount(mContext, userId, account, nickName, cash, 1, new ElreVanCallBack() {
                            @Override
                            public void onFinshed(ElreVanResult result) {
                                if(result.code == 200){
                                    ToastUtils.showLongToast(mContext,"您已成功兑换红包，红包已发放到您的微信账号中");
                                    callBack(200);
                                    dismiss();

                                }else {
                                    ToastUtils.showShortToast(mContext,result.getMsg());
                                }
                            }
                        });
                        break;
                    case 2:


                        WachatRedNet.bindAccount(mContext, userId, account, nickName, cash, 2, new ElreVanCallBack() {
                            @Override
                            public void onFinshed(ElreVanResult result) {
                                if(result.code == 200){
                                    ToastUtils.showLongToast(mContext,"您已成功兑换红包，红包已发放到您的支付宝账号中");
                                    callBack(200);
                                    dismiss();
                                }else {
                                    ToastUtils.showShortToast(mContext,result.getMsg());
                                }
                            }
                        });
                        break;
                }
            }
        });

        // Reads the ali field again at confirm time instead of using account, and sends that text
        // on route 2; aliBindBtn checked it was non-empty just before this panel opened.
        tipAliBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aliName = aliBindEdt.getText().toString();

                WachatRedNet.bindAccount(mContext, userId, aliName, nickName, cash, 2, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if(result.code == 200){
                            ToastUtils.showLongToast(mContext,"您已成功兑换红包，红包已发放到您的支付宝账号中");
                            callBack(200);
                            dismiss();
                        }else {
                            ToastUtils.showShortToast(mContext,result.getMsg());
                        }
                    }
                });


            }
        });

        // Returns to the ali entry panel with the typed text kept, so it can be edited and
        // confirmed again.
        tipAliBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAli.setVisibility(View.VISIBLE);
                bottomTip2.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Reports to the caller with a new ElreVanResult that carries only code, -1 or 200. mCallBack
     * is called directly, so the callBack passed to the constructor must not be null.
     */
    private void callBack(int code){
        ElreVanResult elreVanResult = new ElreVanResult();
        elreVanResult.code = code;
        mCallBack.onFinshed(elreVanResult);
    }

    /**
     * Shows userId behind an ID: prefix in wxIDText; the id copy handler removes that prefix
     * again.
     */
    void initData(){


        wxIDText.setText(
                "ID:"+userId
        );


    }

    /**
     * Only forwards to Dialog and adds no behaviour.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /*
    微信绑定里的控件
     */
    private TextView wxText1;
    /**
     * Views of the wx binding steps: five rows wxBindLL1 to wxBindLL5, square step markers
     * wxText1, wxText31 and wxText41, and two rows each made of a value text and a copy button.
     */
    private TextView wxText21;
    private TextView wxNameCopyBtn;
    private TextView wxText31;
    private TextView wxText32;
    private TextView wxIDText;
    private TextView wxIdCopyBtn;
    private TextView wxText41;
    private TextView wxText42;
    private LinearLayout wxBindLL1;
    private LinearLayout wxBindLL2;
    private LinearLayout wxBindLL3;
    private LinearLayout wxBindLL4;
    private LinearLayout wxBindLL5;
    private TextView wxText12;

    /**
     * Ids for the views above, looked up by name in initView.
     */
    private int wxBindText1;
    private int wxBindText12;
    private int wxBindText21;
    private int wxNameCopy;
    private int wxBindText31;
    private int wxBindText32;
    private int wxIdText;
    private int wxIdCopy;
    private int wxBindText41;
    private int wxBindText42;
    private int redPAcketWXBindLL1;
    private int redPAcketWXBindLL2;
    private int redPAcketWXBindLL3;
    private int redPAcketWXBindLL4;
    private int redPAcketWXBindLL5;




    /**
     * Sizes the wx binding panel as baseHeight minus two title heights and derives each row, font
     * and width from it: for baseHeight 1280 and title 213, the panel is 1280 - 426 = 854 px.
     */
    private void initBindWX(){

        int bottomWXHeight= baseHeight - topTitleHeight *2;
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomWXHeight);
        bottomWX.setLayoutParams(layoutParams3);

        // Font size is a twelfth of the panel, 854 / 12 = 71 px, passed through DeviceUtil.pxToSp
        // because setTextSize takes sp.
        int  wxBindSize = bottomWXHeight / 12;

        wxText1.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));
        wxText12.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));
        wxText31.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));
        wxText32.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));
        wxText41.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));
        wxText42.setTextSize(DeviceUtil.pxToSp(mContext,wxBindSize));

        // Markers are square at 1.5 times the font size, 106 px for 71; the same params object is
        // then given to all three markers.
        int circularTextSize = (int)(wxBindSize * 1.5);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(circularTextSize
                ,circularTextSize);

        wxText1.setLayoutParams(layoutParams4);
        wxText31.setLayoutParams(layoutParams4);
        wxText41.setLayoutParams(layoutParams4);

     // The width left after the marker and 100 dp is split 3 : 2 between value text and copy
     // button: with baseWidth 840, marker 106 and dpToPx(100) returning 300, textWidth = 434, text
     // 260 px and button 173 px.
     int textWidth = baseWidth - (circularTextSize ) - DeviceUtil.dpToPx(mContext,100);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams((int)(textWidth /2.5* 1.5)
                ,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Indents the value text by the marker width plus 10 dp.
        layoutParams5.leftMargin = DeviceUtil.dpToPx(mContext,10)+circularTextSize;
        wxText21.setLayoutParams(layoutParams5);
        wxIDText.setLayoutParams(layoutParams5);


        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams((int)(textWidth /2.5)
                ,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams8.leftMargin = DeviceUtil.dpToPx(mContext,10);
        layoutParams8.rightMargin = DeviceUtil.dpToPx(mContext,10);
        wxNameCopyBtn.setLayoutParams(layoutParams8);
        wxIdCopyBtn.setLayoutParams(layoutParams8);


        // LL1, LL3 and LL5 get a sixth of the panel and LL2 and LL4 get 1.5 times that: 854 / 6 =
        // 142 and 213, for a total of 852, which fits in 854.
        int wxBindLLHight = bottomWXHeight / 6;

        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                ,wxBindLLHight);
        layoutParams6.leftMargin = DeviceUtil.dpToPx(mContext,20);
        layoutParams6.rightMargin = DeviceUtil.dpToPx(mContext,20);


        wxBindLL1.setLayoutParams(layoutParams6);
        wxBindLL1.setGravity(Gravity.BOTTOM);

        wxBindLL3.setLayoutParams(layoutParams6);
        wxBindLL3.setGravity(Gravity.BOTTOM);

        wxBindLL5.setLayoutParams(layoutParams6);
        wxBindLL5.setGravity(Gravity.TOP);


        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(wxBindLLHight*1.5));
        layoutParams7.leftMargin = DeviceUtil.dpToPx(mContext,20);
        layoutParams7.rightMargin = DeviceUtil.dpToPx(mContext,20);
        wxBindLL2.setLayoutParams(layoutParams7);
        wxBindLL2.setGravity(Gravity.CENTER_VERTICAL);

        wxBindLL4.setLayoutParams(layoutParams7);
        wxBindLL4.setGravity(Gravity.CENTER_VERTICAL);

    }


    /*
    支付宝绑定里的控件
     */
    private TextView aliBindText1;
    /**
     * Ali account field; aliBindBtn and tipAliBtnOk each read it, and an ali bindStatus reply
     * without code 200 clears it.
     */
    private EditText aliBindEdt;
    private TextView aliBindText2;
    private TextView aliBindBtn;
    private LinearLayout aliBindLL;
    private int redPAcketAliBindLL;
    private int redPAcketAliBindText1;
    private int redPAcketAliBindEdt;
    private int redPAcketAliBindText2;
    private int redPAcketAliBindBtn;

    /**
     * The cast applies to the subtraction before halving: (int)(1280 - 213 * 1.5) = (int)960.5 =
     * 960, then / 2 = 480 px per block.
     */
    private void initBindAli(){

        int linearHeight = (int)(baseHeight- topTitleHeight*1.5)/2;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,linearHeight);
        aliBindLL.setLayoutParams(layoutParams);

        // The first text row is half a block (240 px) with a font of linearHeight / 5 = 96 px;
        // aliBindText2 gets linearHeight / 6 = 80 px.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linearHeight/2);
        aliBindText1.setTextSize(DeviceUtil.pxToSp(mContext,linearHeight/5));
        aliBindText1.setLayoutParams(layoutParams1);

        aliBindText2.setTextSize(DeviceUtil.pxToSp(mContext,linearHeight/6));

        // The field is half of baseWidth wide (420 for 840) and linearHeight / 2.5 = 192 px tall.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((baseWidth / 2),(int)(linearHeight /2.5));
        aliBindEdt.setTextSize(DeviceUtil.pxToSp(mContext, linearHeight / 5));
        aliBindEdt.setLayoutParams(layoutParams3);


        // The button is 50 px narrower than the field (370), half a block tall (240) with a 60 px
        // top margin and a font of linearHeight / 3 = 160 px.
        int aliBinBtnHeight = linearHeight /2;
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(baseWidth/2 - 50,aliBinBtnHeight);
        aliBindBtn.setTextSize(DeviceUtil.pxToSp(mContext,linearHeight/3));
        layoutParams4.topMargin = aliBinBtnHeight / 4;
        aliBindBtn.setLayoutParams(layoutParams4);


    }

    /*
    绑定提示
     */
    private int recPacketTipLL1;

 private LinearLayout tipLL1;
 private LinearLayout tipLL2;
 private TextView tipText1;
 private TextView tipText2;
 private TextView tipBtnTX;
    private int recPacketTipText1;
    private int recPacketTipText2;
    private int recPacketTipLL2;
    private int recPacketTipBtnTX;



    /**
     * Splits the height under the title into two equal rows, (1280 - 213) / 2 = 533 px, sharing
     * one params object; text fonts are a fifth of a row (106 px), and the button is baseWidth / 3
     * = 280 px wide, half a row (266 px) tall, with a font of 133 px.
     */
    private void initTip(){

       int tipHeightLL = (baseHeight - topTitleHeight) / 2;

         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
            ,tipHeightLL );
         tipLL1.setLayoutParams(layoutParams);
        tipLL2.setLayoutParams(layoutParams);

        tipText1.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL /5));
        tipText2.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL /5));

         LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(baseWidth/3,tipHeightLL/2);
        tipBtnTX.setLayoutParams(layoutParams2);
        tipBtnTX.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL / 4));


    }

    /*
    绑定提示
     */
    private int recPacketTipLL21;
    private LinearLayout tipAliLL1;
    private LinearLayout tipAliLL2;
    private TextView tipAliText1;
    private TextView tipAliText2;
    private TextView tipAliBtnCancel;
    private TextView tipAliBtnOk;

    private int recPacketTipText21;
    private int recPacketTipText22;
    private int recPacketTipLL22;
    private int recPacketTip2BtnCanel;
    private int recPacketTip2BtnOk;

    /**
     * Uses the same row split as initTip for the ali confirmation panel; Ok and Cancel each get
     * their own params, 280 by 266 px in the example, and only Cancel has a left margin, baseWidth
     * / 8 = 105 px.
     */
    private void initAliTip(){

        int tipHeightLL = (baseHeight - topTitleHeight) / 2;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,tipHeightLL );
        tipAliLL1.setLayoutParams(layoutParams);
        tipAliLL2.setLayoutParams(layoutParams);

        tipAliText1.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL /5));
        tipAliText2.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL /5));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(baseWidth/3,tipHeightLL/2);
        tipAliBtnOk.setLayoutParams(layoutParams1);



        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(baseWidth/3,tipHeightLL/2);
        layoutParams2.leftMargin = baseWidth / 8;
        tipAliBtnCancel.setLayoutParams(layoutParams2);
        tipAliBtnCancel.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL / 4));


        tipAliBtnOk.setTextSize(DeviceUtil.pxToSp(mContext,tipHeightLL / 4));

    }

}

/*
 * Shows a quick-pay sheet that slides up from the bottom with the delivery address, payment type,
 * freight and order amount, and forwards the user's choices to a ShoppingBagPresenter. The
 * constructors inflate the layout and wire one shared listener to the three rows and the balance
 * row. bindData stores the presenter and the QuickPayBean that this listener reads, fills the
 * texts, sets up the pay button and starts the slide-in. The pay button, a tap on the main layout,
 * back, and some rows slide the sheet out and hide it when the animation ends. setIsLoadding and
 * setPayButtonText let the presenter adjust the pay button while a request runs.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class QuickPayLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Set by bindData and read by the row and pay listeners, so bindData must come before any of
     * those taps.
     */
    ShoppingBagPresenter callback;
    private LinearLayout loadingLayout;
    private RelativeLayout moneyBagLayout;
    private TextView balanceView, moneyNameView, userNameView, phoneView, addressView, payTypeNameView,shippingFeeView, orderAmountView;
    private Button payButton;
    private RelativeLayout firstRow, secondRow, thirdRow;
    private View.OnClickListener rowClickListener;
    private RelativeLayout mainLayout;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public QuickPayLayout(Context context) {
        super(context);
        initViews();
    }

    public QuickPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickPayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    QuickPayBean payInfo;
    private LinearLayout bottomLayout;

    private void initViews() {

        addView(View.inflate(getContext(), R.layout.sell_quickpay_dailog, null));

        bottomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        userNameView = (TextView) findViewById(R.id.userNameTextView);
        phoneView = (TextView) findViewById(R.id.phoneTextView);
        addressView = (TextView) findViewById(R.id.addressTextView);
        payTypeNameView = (TextView) findViewById(R.id.payTypeNameTextView);
        shippingFeeView = (TextView) findViewById(R.id.orderaFreeTextView);
        orderAmountView = (TextView) findViewById(R.id.orderAmountTextView);
        payButton = (Button) findViewById(R.id.payButton);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_pb);
        firstRow = (RelativeLayout) findViewById(R.id.row1);
        secondRow = (RelativeLayout) findViewById(R.id.row2);
        thirdRow = (RelativeLayout) findViewById(R.id.row3);
        moneyBagLayout = (RelativeLayout) findViewById(R.id.moneybagLayout);
        balanceView = (TextView) findViewById(R.id.balanceTextView);
        moneyNameView = (TextView) findViewById(R.id.moneyNameTextView);

        // Decides for each row whether the sheet closes. The address row opens address selection
        // and closes. The payment row hands over a non-empty payment type list and stays open, or
        // does nothing when the list is null or empty. The third row and the balance row close
        // only when quickPayNeedRefresh returns false.
        rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                boolean show = true;

                if (id == R.id.row1) {
                    callback.showAddress(true);

                } else if (id == R.id.row2) {
                    List<QuickPayBean.PaymnetBean> paymentTypes = payInfo.getPaymentTypes();

                    if (paymentTypes != null && !paymentTypes.isEmpty()) {
                        callback.changePaymentType(paymentTypes);
                        show = false;
                    } else {
                        return;
                    }

                } else {    // third row or money bag
                    show = !callback.quickPayNeedRefresh();
                }

                if (show) {
                    hideWithAnimation();
                }
            }
        };

        firstRow.setOnClickListener(rowClickListener);
        secondRow.setOnClickListener(rowClickListener);
        thirdRow.setOnClickListener(rowClickListener);
        moneyBagLayout.setOnClickListener(rowClickListener);

        // A tap on the main layout itself closes the sheet through onClick.
        mainLayout.setOnClickListener(this);
    }

    public void bindData(final ShoppingBagPresenter callback, final QuickPayBean data, final String type ) {
        this.callback = callback;
        this.payInfo = data;

        userNameView.setText(data.getAddress().getUserName());
        phoneView.setText(data.getAddress().getPhone());
        addressView.setText(data.getAddress().getAddressDetail());

        payTypeNameView.setText(data.getPayType().getName());
        shippingFeeView.setText("(运费:" + data.getOrderPrice().getFreight() + ")");
        orderAmountView.setText("¥" + data.getOrderPrice().getAmount());

        firstRow.setTag(type);
        secondRow.setTag(type);
        thirdRow.setTag(type);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pay type "1" whose card is not locked goes to bank card binding first; every
                // other case commits the order with the chosen pay type and the full payment list.
                if( data.getPayType().getType().equals("1") && !data.getPayType().isLockCard() ) {
                    callback.bindQPBankCard( data, type );
                } else {
                    callback.handleOrderCommit(data.getPayType(), data.getPaymentTypes(), type);
                }

                // The sheet hides 500 ms after the tap, whichever branch ran.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWithAnimation();
                    }
                }, 500);
            }
        });

        //顾客类型|可用余额
        if( !TextUtils.isEmpty(data.getMoneyBag().getMoneyName()) ) {
            // The name is parsed as HTML, so markup in it is rendered; a null or empty name hides
            // the whole balance row instead.
            moneyNameView.setText(Html.fromHtml(data.getMoneyBag().getMoneyName()));
            moneyBagLayout.setVisibility(VISIBLE);
        } else {
            moneyBagLayout.setVisibility(GONE);
        }

        showWithAnimation();
    }

    private void showWithAnimation() {
        setVisibility(VISIBLE);
        // The view is made visible first, then the bottom layout is placed 1000 px below its
        // resting place and animated back to 0, which gives the slide-up.
        ViewHelper.setTranslationY(bottomLayout, 1000 );

        ViewPropertyAnimator.animate(bottomLayout)
                .translationY(0)
                .start();
    }

    public void hideWithAnimation() {
        // Slides the bottom layout down by this container's measured height, e.g. 800 px for an
        // 800 px tall container. It sets GONE only when the animation ends, so the slide stays
        // visible.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", getMeasuredHeight() );
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animator ) {
                setVisibility(GONE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Always reports the back press as handled, even when the sheet is already hidden.
     */
    public boolean onBackPressed() {
        hideWithAnimation();
        return true;
    }

    @Override
    public void onClick( View v) {
        hideWithAnimation();
    }

    /**
     * While loading, the spinner shows and the pay button is disabled so it cannot be pressed
     * again; false reverses both.
     */
    public void setIsLoadding( boolean isLoadding ) {
        if(isLoadding) {
            loadingLayout.setVisibility(VISIBLE);
            payButton.setEnabled(false);
        } else {
            loadingLayout.setVisibility(GONE);
            payButton.setEnabled(true);
        }
    }

    public void setPayButtonText(String num) {
        payButton.setText(num);
    }
}

/*
 * Builds the views for three kinds of list blocks (a slide banner, an embedded web page and a grid
 * of image or area cells) from their bean data, each wrapped in a BlockContainer. Sizes come from
 * fractional bean widths and heights multiplied by the device width captured in the constructor.
 * The gap `space` is used both as the container divider height and as the margin between grid
 * cells. Each builder returns null when its bean has no content, so callers must handle a null
 * view. Grid cells share one click listener that reads the cell's bean back from a view tag.
 */
package com.pelvolin.manager;
import com.pelvolin.ui.goodslist.manager.BannerManager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiChildBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiChildSubBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.customViewPaint.BlockContainer;
import com.pelvolin.view.customViewPaint.MultiAreaView;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class MultiViewMaker {
    private Context mContext;

    /**
     * Screen width in pixels; every bean width or height is a fraction of this value.
     */
    public int deviceWidth;
    /**
     * 4dp converted to pixels for this device, for example 12px at density 3.
     */
    public int space;


    public MultiViewMaker(Context context) {
        this.mContext = context;
        deviceWidth = Utils.getInstance().getWidth(mContext);
        space = Utils.getInstance().dip2px(context, 4f);
    }

    /**
     * Divider heights are set here, but a divider only appears once a builder calls addTopDivider.
     */
    public BlockContainer createContainer() {
        BlockContainer container = new BlockContainer(mContext);
        container.topDividerHeight = space;
        container.bottomDividerHeight = space;
        return container;
    }

    /**
     * Returns null when there are no slides. The BannerManager is stored on the container under
     * R.id.tag_0 so it can be fetched from the view later.
     */
    public View getBannerView(BlockBannerBean banner) {
        BlockContainer container = null;
        if (banner.slides != null && !banner.slides.isEmpty()) {
            container = createContainer();

            BannerManager bnm = new BannerManager(mContext, null);
            bnm.setData(banner.slides, banner.switch_enabled == 1);
            // With a device width of 1080 and a banner width of 1.0, the banner is 1080px wide and
            // its height wraps its content.
            int w = (int) (deviceWidth * banner.width);
            int h = FrameLayout.LayoutParams.WRAP_CONTENT;
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);

            // Position 0 gets no top divider even when margins are enabled.
            if (banner.margin_enabled == 1 && banner.pos != 0) {
                container.addTopDivider();
            }
            container.addView(bnm.getBannerView(), p);

            container.setTag(R.id.tag_0, bnm);
        }
        return container;
    }

    /**
     * Returns null for an empty link. The container starts GONE and is shown only after the page
     * finishes loading, so a blank frame is never shown.
     */
    public View getWebView(BlockWebBean web) {
        BlockContainer container = null;
        if (!TextUtils.isEmpty(web.link_url)) {
            container = createContainer();
            // The anonymous client below needs a final reference to the container.
            final BlockContainer container1 = container;
            container.setVisibility(View.GONE);

            int w = (int) (deviceWidth * web.width);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
            WebView webView = new WebView(mContext);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDefaultTextEncodingName("UTF-8");
            // Wide viewport together with overview mode makes the page zoom out to fit the width
            // given to the WebView.
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            WebviewInstrumentation.loadUrl( webView, web.link_url);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,String url) {
                    // Links with this scheme open an app screen through Controller; any other link
                    // loads in the same WebView. Returning true stops the WebView from handling
                    // the link itself.
                    if (url.startsWith("qimi://")) {
                        Controller.startActivityForUri(url);
                    } else {
                        WebviewInstrumentation.loadUrl( view, url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A show is scheduled only while the container is still hidden, with a 300ms
                    // delay after the page finishes.
                    if (container1.getVisibility() != View.VISIBLE) {
                        container1.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       container1.setVisibility(View.VISIBLE);
                                                   }
                                               }
                                , 300);
                    }
                }
            });

            if (web.margin_enabled == 1 && web.pos != 0) {
                container.addTopDivider();
            }
            container.addView(webView,p);
        }

        return container;
    }

    /**
     * Returns null unless there is at least one child and the first child has subs; later children
     * may have none. The result is a horizontal row of children, and each child is a vertical
     * column when its cell is "col" or a horizontal row otherwise, holding its subs.
     */
    public View getMultiView(BlockMultiBean multi) {
        BlockContainer container = null;
        if (multi.childs != null && !multi.childs.isEmpty() && multi.childs.get(0).subs != null && !multi.childs.get(0).subs.isEmpty()) {
            container = createContainer();
            LinearLayout multiView = new LinearLayout(mContext);
            multiView.setOrientation(LinearLayout.HORIZONTAL);

            int w = (int) (deviceWidth * multi.width);
            int h = (int) (deviceWidth * multi.height);
            int childSize = multi.childs.size();
            for (int j = 0; j < childSize; j++) {
                BlockMultiChildBean childMulti = multi.childs.get(j);
                // With margins on, the gaps between children are taken off first: with w=1080, 2
                // children and space=12, each child shares 1068px.
                int maxWith = multi.margin_enabled == 1 ? w - (childSize - 1) * space : w;
                int maxHeight = multi.margin_enabled == 1 ? w : w;
                // Adding 0.5 before the cast rounds to the nearest pixel: 1068 * 0.5 + 0.5 =
                // 534.5, which gives 534.
                int cW = (int) (maxWith * childMulti.width + 0.5f);
                int cH = (int) (maxHeight * childMulti.height + 0.5f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cW, cH);
                if (multi.margin_enabled == 1 && j > 0) {
                    lp.leftMargin = space;
                }

                // Type 8 blocks add 36dp of height for the child, for each cell and for the outer
                // frame, so the extra space is kept at every level.
                if (multi.blockType == 8) {
                    lp.height += Utils.getInstance().dip2px(mContext, 36);
                }

                boolean isSubCol = "col".equals(childMulti.cell);
                LinearLayout childView = new LinearLayout(mContext);
                childView.setOrientation(isSubCol ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                multiView.addView(childView, lp);
                // Only the first child's subs were checked above, so a null list here counts as
                // zero cells.
                int subSize = childMulti.subs == null ? 0 : childMulti.subs.size();
                for (int k = 0; k < subSize; k++) {
                    BlockMultiChildSubBean subMulti = childMulti.subs.get(k);
                    int maxSubWith = cW;
                    int maxSubHeight = cH;
                    // Gaps are taken only along the child's own axis: width for a row, height for
                    // a column.
                    if (multi.margin_enabled == 1) {
                        if (!isSubCol) {
                            maxSubWith = cW - (subSize - 1) * space;
                        } else {
                            maxSubHeight = cH - (subSize - 1) * space;
                        }
                    }
                    int sW = (int) (maxSubWith * subMulti.width + 0.5f);
                    int sH = (int) (maxSubHeight * subMulti.height + 0.5f);

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(sW, sH);
                    if (multi.margin_enabled == 1 && k > 0) {
                        if (isSubCol) {
                            llp.topMargin = space;
                        } else {
                            llp.leftMargin = space;
                        }
                    }

                    if (multi.blockType == 8) {
                        MultiAreaView multiAreaView = new MultiAreaView(mContext);
                        multiAreaView.setData(subMulti);
                        // The listener relies on this tag to find the bean of the clicked cell.
                        multiAreaView.setTag(R.id.tag_span_0, subMulti);
                        multiAreaView.setOnClickListener(multiClickListener);
                        llp.height += Utils.getInstance().dip2px(mContext, 36);
                        childView.addView(multiAreaView, llp);
                    } else {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setTag(R.id.tag_span_0, subMulti);
                        imageView.setOnClickListener(multiClickListener);
                        childView.addView(imageView, llp);
                        GlideImageManager.getInstance().displayImage(mContext, subMulti.pic, 14, imageView);
                    }

                }
            }

            // The outer height comes from multi.height times the device width, separate from the
            // child heights computed above.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
            if (multi.blockType == 8) {
                p.height += Utils.getInstance().dip2px(mContext, 36);
            }
            if (multi.margin_enabled == 1 && multi.pos != 0) {
                container.addTopDivider();
            }
            container.addView(multiView, p);
        }
        return container;
    }

    /**
     * Records a statistics event for every tagged cell click, and navigates only when the cell has
     * a non-empty url.
     */
    private View.OnClickListener multiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.tag_span_0);
            if (tag != null) {
                BlockMultiChildSubBean subMulti = (BlockMultiChildSubBean) tag;
                JPStatistical.getInstance().cubeStatist(subMulti.activityname, subMulti.server_jsonstr, subMulti.x_record);
                if (!TextUtils.isEmpty(subMulti.url)) {
                    Controller.startActivityForUri(subMulti.url);
                }
            }
        }
    };
}

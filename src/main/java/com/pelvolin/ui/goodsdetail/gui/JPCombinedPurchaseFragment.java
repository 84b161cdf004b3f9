/*
 * Shows one combined-purchase package as a list and loads it lazily. The package index comes from
 * the arguments set by getInstance, and the data is pulled from the presenter only once per
 * created view, the first time the fragment is both created and visible. A title or icon click
 * opens the goods page, and an SKU-group click starts the SKU selector with a request code derived
 * from the index. The selector's result writes the chosen SKU back into that row, has the
 * presenter refresh tips and price, and redraws the list. setPresenter must be called before
 * loading, or the list stays empty.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.goodsdetail.adapter.JPCombinedPurchaseAdapter;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.goodsdetail.interfaces.ICombinedPurchase;
import com.pelvolin.ui.pintuan.util.PintuanGoodsHelper;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ExposedData;
import com.pelvolin.view.listview.LoadListView;

public class JPCombinedPurchaseFragment extends BaseFragment implements JPCombinedPurchaseAdapter.ClickListener,
        ExposedData.OnExposureCallBack {

    private static final int REQUEST_CODE_SKU = 1;

    private static final String BUNDLE_EXTRA_INDEX = "index";
    private LoadListView mListView;
    private JPCombinedPurchaseAdapter mJPCombinedPurchaseAdapter;
    /**
     * isInit is set in onCreateView and cleared by the first load, so loadData runs at most once
     * per view even though both onResume and setUserVisibleHint can trigger it.
     */
    private boolean isLoad, isInit;

    private ICombinedPurchase.Presenter mPresenter;

    private int fragmentIndex;
    /**
     * Holds -1 until the arguments are read, then index + 1: index 0 gives 1 and index 2 gives 3,
     * so each page's fragment only accepts selector results carrying its own code.
     */
    private int skuRequestCode = -1;


    private CombinedPurchasePackageBean mCombinedPurchasePackageBean;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Android recreates fragments through a no-arg constructor; the index survives only because
     * getInstance stores it in the arguments.
     */
    public JPCombinedPurchaseFragment() {
    }

    public static JPCombinedPurchaseFragment getInstance(int index) {
        JPCombinedPurchaseFragment fragment = new JPCombinedPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_EXTRA_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresenter(ICombinedPurchase.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.jp_combinedpurchase_fragment_layout, null);
        // Marks the view as ready; the actual load waits until the fragment is visible.
        isInit = true;

        handleIntent();

        initView(fragmentView);

        return fragmentView;
    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields index -1 and request code 0, and loadData then skips the
            // presenter.
            fragmentIndex = bundle.getInt(BUNDLE_EXTRA_INDEX, -1);
            skuRequestCode = fragmentIndex + 1;
        }
    }

    private void initView(View contentView) {
        mListView = (LoadListView) contentView.findViewById(R.id.combined_purchase_goodslist_list);
        mListView.setOnExposureCallBack(this);//设置曝光callback
        mListView.hideFooter();
    }


    private void loadData() {
        // The adapter exists only after the first load, so the click and result handlers depend on
        // loadData having run.
        mJPCombinedPurchaseAdapter = new JPCombinedPurchaseAdapter(context);
        mJPCombinedPurchaseAdapter.setClickListener(this);
        mListView.setAdapter(mJPCombinedPurchaseAdapter);

        // A negative index, a missing presenter or a null package bean all leave the adapter
        // without data.
        if (fragmentIndex >= 0 && mPresenter != null) {
            mCombinedPurchasePackageBean = mPresenter.getData(fragmentIndex);
            if (mCombinedPurchasePackageBean != null) {
                mJPCombinedPurchaseAdapter.setData(mCombinedPurchasePackageBean.getSubList());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment that is already visible when resumed, since an earlier
        // setUserVisibleHint call found isInit still false before the view existed.
        if (getUserVisibleHint() && isInit) {
            isInit = false;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers swiping to this page after its view has been created.
        if (isVisibleToUser && isInit) {
            isInit = false;
            loadData();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        if (position < 0) return;

        // Title and icon share one branch and both open the goods page.
        switch (view.getId()) {
            case R.id.combined_purchase_item_title:
            case R.id.combined_purchase_item_icon:
                CombinedPurchaseItem itemBean = mJPCombinedPurchaseAdapter.getItemData(position);
                if (itemBean == null) return;
                StatisticAgent.onBlockEvent(itemBean.getActivityname(), itemBean.getServer_jsonstr(), "");
                PintuanGoodsHelper.openGoods(itemBean.getGoodsId());
                break;
            case R.id.combined_purchase_item_sku_group:
                CombinedPurchaseItem itemBean_sku = mJPCombinedPurchaseAdapter.getItemData(position);
                if (itemBean_sku == null) return;
                // Passes the row position so the result can find which item to update.
                SkuSelectorActivity.startForResult(context, skuRequestCode, position, itemBean_sku.getGoodsId(), itemBean_sku.getSkuId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another fragment's request code, a cancelled selection or no intent are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == skuRequestCode && data != null) {
            JPTemaiGoodsSku temaiGoodsSku = (JPTemaiGoodsSku) data.getSerializableExtra("select_sku");
            JPTemaiSkuInfoBean skuInfoBean = (JPTemaiSkuInfoBean) data.getSerializableExtra("select_skuinfo");

            // Defaults to -1 when absent; a null item from the lookup ends handling.
            int position = data.getIntExtra("position", -1);

            CombinedPurchaseItem itemBean = mJPCombinedPurchaseAdapter.getItemData(position);
            if (itemBean == null) return;

            // A null SKU clears the selection to empty value strings, an empty id and stock 0,
            // while the current price stays unchanged.
            itemBean.setAv_fvalue(temaiGoodsSku == null ? "" : temaiGoodsSku.getAv_fvalue());
            itemBean.setAv_zvalue(temaiGoodsSku == null ? "" : temaiGoodsSku.getAv_zvalue());
            itemBean.setSkuId(temaiGoodsSku == null ? "" : temaiGoodsSku.getSku_id());
            itemBean.setStock(temaiGoodsSku == null ? 0 : temaiGoodsSku.getStock());

            if (temaiGoodsSku != null) {
                itemBean.setGoodsCprice(temaiGoodsSku.getCprice());
            }

            if (mPresenter != null) {
                // The tips are built from both the SKU and its info bean, and then the presenter
                // refreshes the combined price view.
                itemBean.setSelector_tips(mPresenter.getSeletorTips(temaiGoodsSku, skuInfoBean));
                mPresenter.updateCurrentPriceView();
            }

            // Redraws the whole list because only the item bean was changed in place.
            mJPCombinedPurchaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExposed(String name, String value) {
        StatisticAgent.onExposure(name, value);
    }
}

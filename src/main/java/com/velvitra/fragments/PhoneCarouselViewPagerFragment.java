/*
 * Shows one phone carousel page for a training, a product or a journey carousel item. Each factory
 * serializes its item to JSON under the same argument key and sets two flags naming the type, and
 * onCreate deserializes it into exactly one of three fields. bindData fills image, title, badge
 * and dimming from whichever field is set, and runs again on every connection change. A click
 * broadcasts the lists and position held in static fields of CarouselPhoneAdapter rather than this
 * page's own item.
 */
package com.velvitra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.NetworkUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhoneCarouselViewPagerFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "ViewPagerFragment";
    /**
     * One key carries all three item types; the "is_product" and "is_journey" flags tell onCreate
     * which class to parse it as.
     */
    private static final String EXTRA_TRAINING_MODEL = "EXTRA_TRAINING_MODEL";

    private View view;
    private ImageView mImage;
    private ImageView badge;
    private TextView title;
    private RelativeLayout titleHolder;

    /**
     * After onCreate exactly one of these three is non-null, and bindData checks each in turn.
     */
    Training mTraining;
    ProductGSON mProduct;
    JourneyCarouselItem mJourney;

    public static PhoneCarouselViewPagerFragment getNewInstance(Training trainingModel) {
        PhoneCarouselViewPagerFragment fragment = new PhoneCarouselViewPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_product", false);
        args.putBoolean("is_journey", false);
        args.putString(EXTRA_TRAINING_MODEL, new Gson().toJson(trainingModel));
        fragment.setArguments(args);
        return fragment;
    }

    public static PhoneCarouselViewPagerFragment getNewInstance(ProductGSON product) {
        PhoneCarouselViewPagerFragment fragment = new PhoneCarouselViewPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_product", true);
        args.putBoolean("is_journey", false);
        args.putString(EXTRA_TRAINING_MODEL, new Gson().toJson(product));
        fragment.setArguments(args);
        return fragment;
    }
    public static PhoneCarouselViewPagerFragment getNewInstance(JourneyCarouselItem journeyModel) {
        PhoneCarouselViewPagerFragment fragment = new PhoneCarouselViewPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_product", false);
        args.putBoolean("is_journey", true);
        args.putString(EXTRA_TRAINING_MODEL, new Gson().toJson(journeyModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String model = getArguments().getString(EXTRA_TRAINING_MODEL);
        // Flags are checked product first, then journey; with both false the item is read as a
        // Training, as the training factory sets them.
        if (getArguments().getBoolean("is_product")){
            mProduct = new Gson().fromJson(model, ProductGSON.class);
        } else if (getArguments().getBoolean("is_journey")) {
            mJourney = new Gson().fromJson(model, JourneyCarouselItem.class);
        }else {
            mTraining = new Gson().fromJson(model, Training.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root is kept in a field because bindData sets the click listener and alpha on it,
        // also when called later from the connection callbacks.
        view = inflater.inflate(R.layout.fragment_carousel_view_pager, container, false);

        mImage = (ImageView) view.findViewById(R.id.view_pager_fragment_carousel_image);
        title = (TextView) view.findViewById(R.id.carousel_item_title);
        titleHolder = (RelativeLayout) view.findViewById(R.id.carousel_item_title_holder);
        badge = (ImageView) view.findViewById(R.id.carousel_item_badge);
        // bindData needs the views found above, so it runs only after they are set.
        bindData();
        return view;
    }

    private void bindData()
    {
        if(mTraining != null){
            ImageLoader.getInstance().displayImage(mTraining.getPhoneImageUrl(), mImage);
            title.setText(mTraining.getTitle());
            // Type "training_pdf" gets the PDF badge; every other type gets the play badge.
            badge.setImageResource(mTraining.getType().equals("training_pdf") ? R.drawable.ic_pdf_24dp
                    : R.drawable.ic_play_original_white_24dp);
            view.setOnClickListener(this);
            // A training is dimmed to 0.6 only when it is not downloaded and no network is up; a
            // downloaded one offline, or any one online, shows at full opacity.
            if(!mTraining.isDownloaded() && !NetworkUtils.isNetworkAvailable()){
                view.setAlpha(0.6f);
            }else{
                view.setAlpha(1.0f);
            }
        }
        if(mProduct !=null){
            // Product and journey images go through UrlFormatUtils.prepareURL, while the training
            // phone image URL is used as given.
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(mProduct.getMobileBannerImage()), mImage);
            title.setText(mProduct.getName());
            view.setOnClickListener(this);
            DownloadModel downloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mProduct.getUniqueId());
            if(downloadModel != null && !downloadModel.getDownloadStatus().equals("success")){
                NetworkUtils.isNetworkAvailable();
            }
        }
        if(mJourney != null){
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(mJourney.getImageUrl()), mImage);
            // Journey items hide the title strip and get no click listener here, so tapping them
            // sends nothing.
            titleHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click ignores this page's own item and reads the position and lists that
        // CarouselPhoneAdapter keeps in static fields, so it sends whatever the adapter last
        // stored.
        Log.d(TAG, "openTrainingDetailsPager: " + CarouselPhoneAdapter.current_real_position + " list size " );
        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle b = new Bundle();
        b.putString("EXTRA_TRAINING_LIST", new Gson().toJson(CarouselPhoneAdapter.publicTrainingList));
        b.putString("EXTRA_PRODUCTS_LIST", new Gson().toJson(CarouselPhoneAdapter.publicProductList));
        b.putInt("EXTRA_TRAINING_LIST_POSITION", CarouselPhoneAdapter.current_real_position);
        intent.putExtras(b);
        // Only receivers holding MainActivity.BROADCAST_PERMISSION get this broadcast.
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }


    @Override
    public void onConnected() {
        // Rebinding on connect and disconnect updates the training dimming, which depends on
        // network availability.
        bindData();
    }

    @Override
    public void onDisconnected()
    {
        bindData();
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {

    }
}

/*
 * Lists image folders as cover thumbnails with titles, using an ad layout for every fifth row and
 * filling it with a native ad when any are loaded. Rows come from a list of folder paths, and each
 * cover and title come from the first image the application reports for that folder. Ad slots add
 * no extra rows: the folder at an ad position is still bound into the ad holder, which extends the
 * plain holder. A tap stores the folder as the application's selected folder, reports its name to
 * OnFolderSelectedListener and refreshes the whole list.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.f0;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.corom.video.editor.star.vlog.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.i;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageData;

import java.util.ArrayList;
import java.util.List;

public class FolderAdsAdapter extends RecyclerView.Adapter<FolderAdsAdapter.FolderViewHolder> {
    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    private Context context;
    private ArrayList<String> items;
    private MyApplication app = MyApplication.getInstance();
    private List<i> ads;
    private LayoutInflater inflater;
    private OnFolderSelectedListener listener;
    private RequestOptions glideOptions;
    private int selectedPosition = 0;

    public interface OnFolderSelectedListener {
        void onFolderSelected(String folderName);
    }

    public FolderAdsAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Fetched once here. When this list is empty, ad positions still use the ad layout, but no
        // ad is bound into them.
        this.ads = f0.c().b();
        // Covers are decoded at 300 by 300 and centre-cropped, with a placeholder while loading
        // and an error drawable on failure.
        this.glideOptions = new RequestOptions().centerCrop().override(300, 300).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_image_error);
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener2) {
        this.listener = listener2;
    }

    // Every fifth row, starting at position 1, is an ad slot.
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Positions 1, 6 and 11 give a remainder of 1 and use the ad layout; positions 0 and 2 to
        // 5 use the folder layout.
        return position % 5 != 1 ? VIEW_TYPE_ITEM : VIEW_TYPE_AD;
    }

    /**
     * Throws for an index outside items; RecyclerView passes only positions below getItemCount().
     */
    public String getItem(int position) {
        return this.items.get(position);
    }

    public void setItems(ArrayList<String> items2) {
        this.items = new ArrayList<>();
        // Keeps the caller's list itself, not a copy, so later changes to it show here after the
        // next notify.
        this.items = items2;
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // VIEW_TYPE_AD matches the ad slots from getItemViewType(). AdViewHolder extends
        // FolderViewHolder, so both types go through the same bind method.
        if (viewType == VIEW_TYPE_AD) {
            return new AdViewHolder(this.inflater.inflate(R.layout.item_folder_ads, parent, false));
        }
        return new FolderViewHolder(this.inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null or empty list gives zero rows, so no bind call reaches getItem() with a null
        // list.
        if (this.items == null || this.items.size() <= 0) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Registers the headline, call-to-action, icon, rating and advertiser views with the ad view
     * and fills them from the ad. Only then does it hand the ad to setNativeAd, so the asset views
     * are in place before the ad is attached.
     */
    private void bindAd(i ad, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.i());
        ((Button) adView.getCallToActionView()).setText(ad.g());
        com.google.android.gms.ads.formats.a_2.b_2 icon = ad.j();
        // With no icon, the icon view is cleared, so a recycled row does not keep the previous
        // ad's icon.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageBitmap(null);
        }
        // Without a star rating the advertiser name is shown instead.
        if (ad.p() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (ad.e() == null) {
                // INVISIBLE rather than GONE keeps the advertiser view's space in the layout when
                // the ad has neither a rating nor advertiser text.
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.e());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.p().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // Ads rotate by position: with three ads, position 1 uses ad 1, position 6 uses ad 0 and
        // position 11 uses ad 2. The folder binding below still runs for ad rows.
        if (getItemViewType(position) == VIEW_TYPE_AD && !this.ads.isEmpty()) {
            bindAd(this.ads.get(position % this.ads.size()), ((AdViewHolder) holder).adView);
        }
        final String folderPath = getItem(position);
        // A folder with no images gets no title, no cover and no click handler.
        if (this.app.getImagesInFolder(folderPath).size() > 0) {
            // The folder's first image is its cover and supplies the displayed folder name.
            final ImageData image = this.app.getImagesInFolder(folderPath).get(0);
            holder.titleView.setSelected(true);
            holder.titleView.setText(image.folderName);
            Glide.with(this.context).load(image.imagePath).apply(this.glideOptions).into(holder.imageView);
            holder.clickableView.setOnClickListener(view -> {
                // The application's selected folder is set before the listener runs, so the
                // listener can already read the new folder.
                FolderAdsAdapter.this.app.setSelectedFolder(folderPath);
                if (FolderAdsAdapter.this.listener != null) {
                    FolderAdsAdapter.this.listener.onFolderSelected(image.folderName);
                }
                // Stores the bind-time index, then notifyDataSetChanged rebinds every row.
                FolderAdsAdapter.this.selectedPosition = position;
                FolderAdsAdapter.this.notifyDataSetChanged();
            });
        }
    }

    /**
     * Holds the native ad view of the ad layout; it extends FolderViewHolder, so the shared bind
     * method and the cast in onBindViewHolder work for ad rows.
     */
    class AdViewHolder extends FolderViewHolder {
        UnifiedNativeAdView adView;

        AdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private View clickableView;
        private ImageView imageView;
        private TextView titleView;

        public FolderViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageView1);
            this.titleView = (TextView) view.findViewById(R.id.textView1);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }
}

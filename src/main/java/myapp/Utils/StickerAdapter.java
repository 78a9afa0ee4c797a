/*
 * RecyclerView adapter that shows sticker images from an assets folder in a grid of cells a third
 * of the screen wide. Each bind sizes the cell from the display metrics, loads the asset into the
 * ImageView with Glide, and sets a click handler that reports the sticker's asset path to the
 * hosting activity.
 */
package myapp.Utils;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import my.jassica.werewolf.R;

public class StickerAdapter extends RecyclerView.Adapter{
    String[] symbols;
    Activity activity;
    OnStickerClickListener listener;
    String folder;

    public interface OnStickerClickListener{
        void onStickerClick(String imagePath);
    }

    public StickerAdapter(Activity activity, String symbolFolder, String[] symbols){
        this.activity = activity;
        this.symbols = symbols;
        this.folder = symbolFolder;
        // The activity must implement OnStickerClickListener, otherwise this cast throws
        // ClassCastException when the adapter is constructed.
        this.listener = (OnStickerClickListener) activity;
    }

    @Override
    public int getItemCount() {
        return symbols.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // The cast holds because every holder comes from createStickerViewHolder.
         bindSticker((StickerViewHolder) holder, position);
    }

    public void bindSticker(StickerViewHolder holder, int position){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int gridElementWidth = screenWidth/3;
        // screenHeight/screenWidth is integer division, so the factor is a whole number, and at
        // least 1 so that a landscape screen still gets square cells. For example, 1080x1920
        // gives 1, which makes 360x360 cells.
        int gridElementHeight = gridElementWidth*Math.max(1, screenHeight/screenWidth);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(gridElementWidth, gridElementHeight);
        holder.container.setLayoutParams(p);

        Glide.with(activity).load(Uri.parse("file:///android_asset/symbol/" + folder + "/" + symbols[position])).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
               .override(gridElementWidth/2, gridElementWidth/2).fitCenter().into(holder.image);

        holder.container.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    listener.onStickerClick("symbol/" + folder + "/" + symbols[position]);
               }
        });
     }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_adapter, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(layoutView);
        return viewHolder;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        RelativeLayout container;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView)itemView.findViewById(R.id.categoryimg22);
            this.container = (RelativeLayout)itemView.findViewById(R.id.rel);
        }
    }
}

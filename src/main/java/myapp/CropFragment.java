/*
 * Shows a bitmap passed in the fragment arguments in a CropImageView and lets the user choose a
 * crop aspect ratio with a row of image buttons, all handled by one onClick(). Applying the crop
 * writes the cropped bitmap into EditingActivity's static mainBitmap and mainImageView, then
 * closes the screen after 200 ms; the back button closes it at once. Both close paths pop the
 * fragment back stack, show EditingActivity.bottomLayout again, hide fragmentContainer and ask the
 * activity to trim memory, which onDestroyView() and onDestroy() also do.
 */
package myapp;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.isseiaoki.simplecropview.CropImageView;

import my.jassica.werewolf.R;

public class CropFragment extends Fragment implements OnClickListener {
	ImageView freeButton;
	ImageView square1to1Button;
	ImageView ratio3to4Button;
	ImageView ratio4to3Button;
	ImageView ratio16to9Button;
	ImageView ratio9to16Button;
	ImageView cropBackButton;
	ImageView applyButton;
    RelativeLayout progressLayout;
    ProgressBar progressBar;
    RelativeLayout cropLayout;
    /**
     * Only onCreateView() reads this, to put the bitmap from the arguments into the crop view.
     */
    Bitmap sourceBitmap;
    private CropImageView cropImageView;

    ImageView fitButton;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.crop_fragment, null, false);
        progressBar=(ProgressBar)v.findViewById(R.id.progresbar);
        progressLayout=(RelativeLayout)v.findViewById(R.id.progressrel);
	    fitButton = (ImageView) v.findViewById(R.id.btn_fit_img);
		freeButton = (ImageView) v.findViewById(R.id.btn_free);
		square1to1Button = (ImageView) v.findViewById(R.id.btn_1_1);
		ratio3to4Button = (ImageView) v.findViewById(R.id.btn_3_4);
		ratio4to3Button = (ImageView) v.findViewById(R.id.btn_4_3);
		ratio9to16Button = (ImageView) v.findViewById(R.id.btn_9_16);
		ratio16to9Button = (ImageView) v.findViewById(R.id.btn_16_9);
		cropBackButton = (ImageView) v.findViewById(R.id.btn_crop_back);
		applyButton = (ImageView) v.findViewById(R.id.crop_apply);

        fitButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		square1to1Button.setOnClickListener(this);
		ratio3to4Button.setOnClickListener(this);
		ratio4to3Button.setOnClickListener(this);
		ratio9to16Button.setOnClickListener(this);
		ratio16to9Button.setOnClickListener(this);
		cropBackButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		cropLayout=(RelativeLayout)v.findViewById(R.id.crop_rel);
        cropImageView = (CropImageView)v.findViewById(R.id.cropImageView);
        // Starts in FIT_IMAGE, the same mode the fit button restores.
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

        // The "photo" entry of the arguments is optional. Without it, the crop view stays empty.
        sourceBitmap = getArguments().getParcelable("photo");

        if(sourceBitmap!=null) {

            cropImageView.setImageBitmap(sourceBitmap);

        }
        return v;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The guard is needed because ComponentCallbacks2 and onTrimMemory exist only from API 14.
        // The same request is made from onDestroy() and when leaving the crop screen.
        if(Build.VERSION.SDK_INT>=14) {
            getActivity().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving through back or apply can request TRIM_MEMORY_COMPLETE up to three times: once
        // in onClick(), once in onDestroyView() and once here.
        if(Build.VERSION.SDK_INT>=14) {
            getActivity().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }

	@Override
	public void onClick(View v) {
		// Each ratio button maps to exactly one CropImageView.CropMode, and a tap only changes the
		// crop frame, not the picture.
		switch (v.getId()) {
        case R.id.btn_fit_img:
            cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
            break;
		case R.id.btn_crop_back:
			// Pops this fragment and restores the editing screen's bottom bar at once, leaving
			// EditingActivity.mainBitmap unchanged.
			getFragmentManager().popBackStack();
			EditingActivity.bottomLayout.setVisibility(View.VISIBLE);
            EditingActivity.fragmentContainer.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT>=14) {
                getActivity().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            }
			break;
        case R.id.btn_free:
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
            break;
        case R.id.btn_1_1:
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            break;
        case R.id.btn_3_4:
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.btn_4_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.btn_9_16:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

            case R.id.btn_16_9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case R.id.crop_apply:
                // The spinner stays visible until the delayed runnable below hides it.
                progressLayout.setVisibility(View.VISIBLE);
                // Both the static bitmap and the displayed image are replaced before
                // fitImageToScreen() runs.
                EditingActivity.mainBitmap=cropImageView.getCroppedBitmap();
                EditingActivity.mainImageView.setImageBitmap(cropImageView.getCroppedBitmap());
                EditingActivity. fitImageToScreen();
                // Close the crop screen after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.INVISIBLE);
                        EditingActivity.bottomLayout
                                .setVisibility(View.VISIBLE);
                        // getFragmentManager() and getActivity() are read when the runnable fires,
                        // so the fragment must still be attached 200 ms after the tap.
                        getFragmentManager().popBackStack();
                        EditingActivity.fragmentContainer.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= 14) {
                            getActivity().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
                        }
                    }
                }, 200);
        }
	}
}

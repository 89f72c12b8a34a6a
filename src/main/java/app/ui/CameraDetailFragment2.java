/*
 * Shows one camera's image and, when a direction is known, an arrow beside it. onViewCreated
 * restores camera and cameraDirection from saved state, or else only the camera from the
 * arguments, and finds both views. onActivityCreated runs afterwards in the fragment lifecycle: it
 * loads the image and sets the arrow's visibility. loadImage hands the file to Glide keyed by its
 * checksum, and when automatic download is off it makes the image tappable through
 * ForceDownloadClickListener.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.navigation.FileChecksum;
import app.navigation.ui.LayoutAwareFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import com.evritro.common.CameraListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.CallbacksImageView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * A fragment showing a camera image and its direction arrow.
 */
public class CameraDetailFragment2 extends LayoutAwareFragment {
	
	public static final int DEFAULT_STATE;
	
	public CallbacksImageView cameraImage;
	public ImageView directionArrow;
	public CameraListItem camera;
	/**
	 * Starts empty and is filled only from saved state, so a fragment created from arguments shows
	 * no arrow.
	 */
	public String cameraDirection = "";
	
	static {
		DEFAULT_STATE = 0;
	}
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public CameraDetailFragment2() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.camera_detail, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadImage();
		
		// A null direction, which getString returns when the saved bundle lacks the key, counts
		// the same as an empty one; GONE also frees the arrow's layout space.
		boolean hasDirection = cameraDirection != null && !cameraDirection.isEmpty();
		
		if(directionArrow != null){
			directionArrow.setVisibility(hasDirection ? View.VISIBLE:View.GONE);
		}
		
		registerLayoutListener();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(cameraImage != null) cameraImage.setImageDrawable(null);
		if(directionArrow != null) directionArrow.setImageDrawable(null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onViewCreated.
		outState.putParcelable("camera", camera);
		outState.putString("cameraDirection", cameraDirection);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(savedInstanceState != null){
			camera = savedInstanceState.getParcelable("camera");
			cameraDirection = savedInstanceState.getString("cameraDirection");
		}else if(getArguments() != null){//savedInstanceState == null
			camera = getArguments().getParcelable("camera");
		}
		if(camera == null){
			// An empty item keeps loadImage from dereferencing a null camera.
			camera = new CameraListItem();//empty item instead of null
		}
		
		// Initialize camera info
		cameraImage = view.findViewById(R.id.camera_image);
		if(cameraImage != null){
			// Makes the image clickable with no action; loadImage swaps in
			// ForceDownloadClickListener when automatic download is off.
			cameraImage.setOnClickListener(v -> {
			});
			
			ImageCallback callback = new ImageCallback(this);
			cameraImage.setImageFinishedDrawing(callback);
		}
		directionArrow = view.findViewById(R.id.camera_direction_arrow);
	}
	
	/**
	 * Does nothing unless the fragment is added and the image view exists. An existing file whose name lacks
	 * "loading" is shown; anything else gets a placeholder.
	 */
	public void loadImage() {
		// Glide.with(this) needs an attached fragment, so a call before attachment or before the
		// view is found does nothing.
		if(isAdded() && cameraImage != null){
			boolean autodownload = NativeInterface.getConfigValueB("camera.autoImageDownload");
			File imgFile = new File(camera.getImagePath());
			// A file whose name contains loading is handled like a missing file and gets a
			// placeholder.
			if(imgFile.exists() && !imgFile.getName().contains("loading")){
				String digest;
				try {
					// The checksum becomes the Glide signature, so a file rewritten with new
					// contents misses the cache instead of showing the old image.
					digest = FileChecksum.calculate(imgFile);
				} catch (NoSuchAlgorithmException | IOException e) {
					// The current time gives a key that differs on every call, so a cached image
					// is never reused.
					digest = String.valueOf(System.currentTimeMillis());//force reload
				}
					
				RequestBuilder<Drawable> req = Glide
						.with(this)
						.asDrawable()
						.load(imgFile)
						.placeholder(R.drawable.loading)
						.signature(new ObjectKey(digest))
						.fitCenter()
						.transition(DrawableTransitionOptions.withCrossFade())
						;
					
					req.into(cameraImage);
					
					// With auto-download on, the click listener set in onViewCreated stays in place.
					if(!autodownload){
						cameraImage.setOnClickListener(new ForceDownloadClickListener(this));
					}
				
			}else{
				// No usable file: with automatic download off the tap-to-download drawable is
				// shown, otherwise the loading drawable.
				RequestBuilder<Drawable> req = Glide
						.with(this)
						.load(!NativeInterface.getConfigValueB("camera.autoImageDownload") ? R.drawable.camera_download:R.drawable.loading)
						.fitCenter()
						.transition(DrawableTransitionOptions.withCrossFade())
						;
				
				req.into(cameraImage);
				
				if(!autodownload){
					cameraImage.setOnClickListener(new ForceDownloadClickListener(this));
				}
			}
		}
	}
}

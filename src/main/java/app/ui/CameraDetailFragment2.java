package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.navigation.FileChecksum;
import app.navigation.ui.LayoutAwareFragment;
import b.d.a.h;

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
	
	/**
	 * DEFAULT_STATE is always 0; it is set once in the static block.
	 */
	public static final int DEFAULT_STATE;
	
	public CallbacksImageView cameraImage;
	public ImageView directionArrow;
	public CameraListItem camera;
	/**
	 * Starts empty so the arrow stays hidden until a direction is restored from saved state.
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
	public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.camera_detail, container, false);
	}
	
	@Override
	public void l0(Bundle savedInstanceState) {
		K = true;
		
		loadImage();
		
		// Null and empty both mean there is no direction. The saved-state bundle can give null
		// here.
		boolean hasDirection = cameraDirection != null && !cameraDirection.isEmpty();
		
		if(directionArrow != null){
			directionArrow.setVisibility(hasDirection ? View.VISIBLE:View.GONE);
		}
		
		registerLayoutListener();
	}
	
	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);
	}
	
	@Override
	public void B0() {
		K = true;
		// Lets both views drop their drawables once the view goes away.
		if(cameraImage != null) cameraImage.setImageDrawable(null);
		if(directionArrow != null) directionArrow.setImageDrawable(null);
	}
	
	@Override
	public void P0(Bundle outState) {
		outState.putParcelable("camera", camera);
		outState.putString("cameraDirection", cameraDirection);
	}
	
	@Override
	public void S0(View view, Bundle savedInstanceState) {
		// Saved state takes priority over the arguments. Only saved state brings back the
		// direction; the arguments supply just the camera.
		if(savedInstanceState != null){
			camera = savedInstanceState.getParcelable("camera");
			cameraDirection = savedInstanceState.getString("cameraDirection");
		}else if(g_3 != null){//savedInstanceState == null
			camera = g_3.getParcelable("camera");
		}
		if(camera == null){
			// loadImage calls camera.getImagePath() without a null check, so a missing camera
			// becomes an empty item.
			camera = new CameraListItem();//empty item instead of null
		}
		
		// Initialize camera info
		cameraImage = view.findViewById(R.id.camera_image);
		if(cameraImage != null){
			cameraImage.setOnClickListener(v -> {
			});
			
			ImageCallback callback = new ImageCallback(this);
			cameraImage.setImageFinishedDrawing(callback);
		}
		directionArrow = view.findViewById(R.id.camera_direction_arrow);
	}
	
	/**
	 * Does nothing unless d0() holds and the image view exists. An existing file whose name lacks
	 * "loading" is shown; anything else gets a placeholder.
	 */
	public void loadImage() {
		if(d0() && cameraImage != null){
			boolean autodownload = NativeInterface.getConfigValueB("camera.autoImageDownload");
			File imgFile = new File(camera.getImagePath());
			if(imgFile.exists() && !imgFile.getName().contains("loading")){
				String digest;
				try {
					// The file checksum is the cache signature, so a changed file at the same path
					// is read again instead of coming from cache.
					digest = FileChecksum.calculate(imgFile);
				} catch (NoSuchAlgorithmException | IOException e) {
					// The current time never matches an earlier signature, so the image is always
					// reloaded.
					digest = String.valueOf(System.currentTimeMillis());//force reload
				}
					
				h<Drawable> req = b.d.a.b_2
						.f(this)
						.k()
						.A(imgFile)
						.j(R.drawable.loading)
						.n(new b.d.a.r.d(digest))
						.f()
						.C(b.d.a.m.u.e.c_2.c())
						;
					
					req.z(cameraImage);
					
					// With auto-download on, the click listener set in S0 stays in place.
					if(!autodownload){
						cameraImage.setOnClickListener(new ImageClickListener(this));
					}
				
			}else{
				h<Drawable> req = b.d.a.b_2
						.f(this)
						.m(!NativeInterface.getConfigValueB("camera.autoImageDownload") ? R.drawable.camera_download:R.drawable.loading)
						.f()
						.C(b.d.a.m.u.e.c_2.c())
						;
				
				req.z(cameraImage);
				
				if(!autodownload){
					cameraImage.setOnClickListener(new DownloadImageClickListener(this));
				}
			}
		}
	}
}

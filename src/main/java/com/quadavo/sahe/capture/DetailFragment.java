package com.quadavo.sahe.capture;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.R;
import com.quadavo.sahe.data.Clip;

/**
 * Bu sınıf detail sayfasını yaratan Fragment nesnesidir
 * 
 *
 */
public class DetailFragment extends Fragment {
	/**
	 * Fragment nesnesinin tag parametresidir
	 */
	public static final String TAG = DetailFragment.class.getSimpleName();
	/**
	 * Gösterilecek kliptir 
	 */
	/*package*/ Clip clip;
	/**
	 * Detail sayfasındaki detay görselini gösterir
	 */
	private ImageView detailImageView;
	/**
	 * Detail sayfasındaki fotoğraf görselini gösterir
	 */
	private ImageView photoImageView;
	/**
	 * Detail sayfasındaki banner görselini gösterir
	 */
	private ImageView bannerImageView;
	/**
	 * Tıklandığında yardım ekranını çağıran ImageButton'dır
	 */
	private ImageButton backButton;
	/**
	 * Ürünü satın almayı ya da kamera ekranını açmayı tetikleyen ImageButton'dır
	 */
	private ImageButton playButton;
	/**
	 * Tıklanabilir görseldir, ürün olan kliplerde gizlenir
	 */
	private ImageView thumbnailView;
	/**
	 * Ürün ise ürüne ait drawable, değilse varsayılan rozet arkaplan olarak set edilir
	 */
	private ImageView badgeView;
	
	
	public DetailFragment() {
		
	}
	
	
	/**
	 * bindItem later replaces this clip with the activity's current model.
	 */
	public DetailFragment(Clip clip) {
		this.clip = clip;
	}
    
    
    /**
	 * Bu metotta fragment'in donanımı inflate ediliyor ve view'e bağlanıyoruz 
	 */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.detail_layout, container, false);

    	this.playButton = (ImageButton) view.findViewById(R.id.playButton);
    	this.thumbnailView = (ImageView) view.findViewById(R.id.thumbnailView);
    	this.backButton = (ImageButton) view.findViewById(R.id.backButton);
    	this.photoImageView = (ImageView) view.findViewById(R.id.photoImageView);
    	this.detailImageView = (ImageView) view.findViewById(R.id.detailImageView);
    	this.bannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
    	this.badgeView = (ImageView) view.findViewById(R.id.playButton);
    	
    	this.backButton.setOnClickListener(new DetailHelpListener(this));
    	this.playButton.setOnClickListener(new DetailActionListener(this));
    	this.thumbnailView.setOnClickListener(new ThumbnailClickListener(this));
    	
    	return view;
    }
    
    
    @Override
    public final void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
    }
    
    
    @Override
    public final void onActivityCreated(Bundle bundle) {
    	super.onActivityCreated(bundle);

    	// This method and the one below both start a wait thread, so bindItem may run more than
    	// once and must stay repeatable.
    	this.waitForData();
    }
    
    
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    	super.onSaveInstanceState(bundle);
    }
    
    
    /**
     * Each call starts a separate polling thread that ends by calling bindItem on the UI thread.
     */
    private void waitForData() {
    	Thread waitThread = new DetailWaitThread(this);
    	waitThread.start();    	
    }
    
    
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	this.waitForData();
    }
	/**
	 * Aktiviteden güncel klibi alarak görselleri ilgili view'lere set eder
	 */
    public final void bindItem() {
    	// Always rebinds from the activity, overwriting any clip given to the constructor.
    	this.clip = ((FusionMain) this.getActivity()).getCurrentModel();
    	
    	// decodeFile returns null when a file cannot be decoded, which leaves that image empty.
    	this.bannerImageView.setImageBitmap(BitmapFactory.decodeFile(this.clip.title1Id));
    	this.detailImageView.setImageBitmap(BitmapFactory.decodeFile(this.clip.descriptionId));
    	this.photoImageView.setImageBitmap(BitmapFactory.decodeFile(this.clip.previewId));
    	
    	if(this.clip.locked) {
    		// getIdentifier returns 0 when no drawable with this name exists in the package, which
    		// clears the background.
    		int drawableId = this.getResources().getIdentifier(this.clip.priceId, "drawable", this.getActivity().getPackageName());
    		this.badgeView.setBackgroundResource(drawableId);
    		// Only product clips hide the thumbnail.
    		this.thumbnailView.setVisibility(View.GONE);
    	} else
    		this.badgeView.setBackgroundResource(R.drawable.ic_badge);
    }
}

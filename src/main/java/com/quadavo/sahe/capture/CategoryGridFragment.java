package com.quadavo.sahe.capture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quadavo.sahe.R;
import com.quadavo.sahe.data.GridAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Bu sınıf skrolun nasıl davranacağını kontrol edeceği gibi grid'in görünüm şeklini belirlemek içindir
 * 
 *
 */
public class CategoryGridFragment extends Fragment {
	/**
	 * Fragment'e ait tag'dır
	 */
	public static final String TAG = CategoryGridFragment.class.getSimpleName();
	/**
	 * Bu bir AbsListView wrapperı olarak çalışan bir sınıftır
	 */
	/*package*/ StickyGridHeadersGridView gridView;
	/**
	 * Gridle beraber çalışacak olan adapter'ı barındıracak
	 */
	/*package*/ GridAdapter categoryAdapter;
	/**
	 * Yardım ekranını çağırmak için kullanacağımız tetikleyicidir
	 */
	private ImageButton backButton;
	/**
	 * Promosyon listeleme sayfasını tetikler
	 */
	private ImageButton infoButton;
	
	
	/**
	 * Bu metot Fragment nesnemizi yarattıktan sonra parametre olarak gelen inflater ile içindeki elemanları inflate ediyor ve gerekli dinleyici atamalarını yapıyoruz 
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_list_layout, container, false);
    	this.gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gridView1);
        this.gridView.setAreHeadersSticky(false);
        this.infoButton = (ImageButton) view.findViewById(R.id.infoButton);
        // Both buttons call into FusionMain, so clicks throw if the fragment is hosted by another
        // activity.
        this.backButton = (ImageButton) view.findViewById(R.id.backButton);
        this.backButton.setOnClickListener(new CategoryBackListener(this));
        this.infoButton.setOnClickListener(new CategoryInfoListener(this));

        return view;
	}
	
	
	@Override
    public final void onActivityCreated(Bundle bundle) {
    	super.onActivityCreated(bundle);

    	// The adapter is assigned later, after a background thread finds the activity data loaded.
    	// Until then the grid has no adapter and no item click listener.
    	Thread loadThread = new CategoryLoadThread(this);
    	loadThread.start();
    }
}

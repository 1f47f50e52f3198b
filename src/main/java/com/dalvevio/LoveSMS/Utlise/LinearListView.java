package com.dalvevio.LoveSMS.Utlise;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.Utlise.widget.DividerLinearLayout;

/**
 * A linear layout whose children are created from a {@link ListAdapter}.
 */
public class LinearListView extends DividerLinearLayout {

	/**
	 * The adapter and item click listener are package-private because ItemClickListener reads both
	 * when a click happens, not when the view is built.
	 */
	ListAdapter adapter;
	/**
	 * One observer for the life of the view, so the unregister in setAdapter removes exactly the
	 * instance that was registered.
	 */
	private final DataSetObserver dataSetObserver = new AdapterDataObserver(this);
	OnItemClickListener itemClickListener;
	private boolean allItemsEnabled;
	/**
	 * The order of this array fixes the indices read below: 0 is entries and 1 is
	 * dividerThickness.
	 */
	private static final int[] styleAttrs = { android.R.attr.entries, R.attr.dividerThickness };

	public LinearListView(Context context) {
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray attributes = context.obtainStyledAttributes(attrs, styleAttrs);
		final int thickness = attributes.getDimensionPixelSize(1, 0); // Index of attribute "dividerThickness".
		// A thickness of zero, whether missing or set to 0, leaves the inherited divider size
		// unchanged.
		if (thickness != 0) {
			setDividerThickness(thickness);
		}
	
		CharSequence[] entries = attributes.getTextArray(0); // Index of attribute "entries".
		// XML entries give a default one-line-text adapter, and a later setAdapter call replaces
		// it.
		if (entries != null) {
			setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
		}
		attributes.recycle();
	}

	@Override
	public void setOrientation(int orientation) {
		// dividerHeight applies when vertical and dividerWidth when horizontal, so swapping keeps
		// the thickness. For example, vertical with height 4 becomes horizontal with width 4.
		if (orientation != getOrientation()) { // flip height and width
			int temp = dividerHeight; 
			dividerHeight = dividerWidth;
			dividerWidth = temp;
		}
		super.setOrientation(orientation);		
	}

	public void setDividerThickness(int dividerThickness) {
		if (getOrientation() == LinearLayout.VERTICAL)
			dividerHeight = dividerThickness;
		else
			dividerWidth = dividerThickness;
		requestLayout();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Binds a new adapter to the LinearListView. The adapter's views will be created and placed in the LinearListView immediately and updated if the contents of the data set change.
	 *
	 * @param newAdapter
	 *            The adapter to bind to this LinearListView.
	 */
	public void setAdapter(ListAdapter newAdapter) {
		// Unregister first so changes in the old adapter no longer rebuild this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}

		adapter = newAdapter;
		
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
			// This is read once per adapter and not re-read when the data changes.
			allItemsEnabled = adapter.areAllItemsEnabled();
		}
		
		refreshChildViews();
	}

    /**
     * Sets the object that will be notified when a LinearListView item is clicked.
     *
     * @param listener The OnItemClickListener to bind to this LinearListView.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Gets the object currently notified when an LinearListView item is clicked.
     */
    public final OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }
    
    private View emptyView;

    /**
     * Sets the view that will be shown when the list is empty.
     */
    public void setEmptyView(View v) {
        emptyView = v;
        
    	ListAdapter currentAdapter = getAdapter();
    	// A null adapter counts as empty.
    	boolean empty = ((currentAdapter == null) || currentAdapter.isEmpty());
    	updateEmptyState(empty);
    }
    
    /**
     * @return The view corresponding to the empty state of the list
     */
    public View getEmptyView(){
    	return this.emptyView;
    }
    
	/**
	 * With an empty view, an empty list hides itself and shows that view. Without one, the list
	 * stays visible with no children.
	 */
	private void updateEmptyState(boolean showEmpty){
		if(showEmpty){
            if (emptyView != null) {
			    emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
			if(emptyView!=null) {
                emptyView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
		}
	}
	
	/** Force a sync of the LinearListView with its adapter */
	final void refreshChildViews() {
		// Children are rebuilt from scratch on every refresh, and getView always receives a null
		// convertView.
		removeAllViews();
    	
    	boolean empty = ((adapter == null) || adapter.isEmpty());
    	updateEmptyState(empty);
		
    	if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, this);
                if (allItemsEnabled || adapter.isEnabled(i)) {
                    // Disabled items get no click listener.
                    v.setOnClickListener(new ItemClickListener(this, i));
                }
                // The view is appended at the end without requesting a layout for each child.
                // removeAllViews has already requested one.
                addViewInLayout(v, -1, v.getLayoutParams(), true);
            }
		}
	}
}

/*
 * Shows delivery notes as rows with a selection checkbox and a scan status, and writes checkbox
 * changes straight back into each note. It has no filter: the list passed in is shown as is.
 * getView ties each row's checkbox to its note and then calls back into the hosting activity,
 * which must be a SelectDeliveryActivity for the cast to succeed.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.delivery.SelectDeliveryActivity;
import abs.la.dao.DeliveryNote;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class DeliveryNoteListAdapter  extends BaseAdapter {

	private Context context;
	private List<DeliveryNote> temporaryList;
	private LayoutInflater inflater;
	/**
	 * When true, the checkbox column is hidden and the note number column is widened.
	 */
	private boolean isScanDeliveryNoteMode;
	private Activity currentAct;
		
	public DeliveryNoteListAdapter(Context _context, Activity _currentAct, List<DeliveryNote> temporaryList, boolean isScanDeliveryNoteMode) {
		context = _context;
		this.temporaryList = temporaryList;
		this.isScanDeliveryNoteMode = isScanDeliveryNoteMode;
		currentAct = _currentAct;
		inflater = (LayoutInflater) currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		 
	}
	
	@Override
	public int getCount() {
		return temporaryList != null ? temporaryList.size() : 0;
	}

	@Override
	public DeliveryNote getItem(int position) {
		return temporaryList.size() > position ? temporaryList.get(position) : null;
	}

	/**
	 * Id is the note number, or 0 when position is past the end.
	 */
	@Override
	public long getItemId(int position) {
		DeliveryNote listPos = getItem(position);
		return listPos != null ? listPos.getNoteNumber() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		if (view == null) {
        	view = inflater.inflate(R.layout.list_select_delivery, null);
        	holder = new ViewHolder();
			holder.checkDN = (CheckBox) view.findViewById(R.id.checkDN);
			holder.txtDeliveryNoteNo = (TextView) view.findViewById(R.id.txtDeliveryNoteNo);
			holder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
		
		final DeliveryNote deliveryNote = temporaryList.get(position);
		if (deliveryNote == null) return view;

		// a recycled row still carries the listener of its previous note
		holder.checkDN.setOnCheckedChangeListener(null);
		// The checked state comes from the note, so scrolling keeps each row's selection.
		holder.checkDN.setChecked(deliveryNote.isSelected());
						
		holder.txtDeliveryNoteNo.setText(deliveryNote.getNoteNumber() + " " + deliveryNote.getDepartmentName());

		setStatusText(holder.txtStatus, deliveryNote, view);

		holder.checkDN.setVisibility(isScanDeliveryNoteMode ? View.GONE : View.VISIBLE );

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.txtDeliveryNoteNo.getLayoutParams();
		// Widens the note number text from weight 1.5 to 1.75 when the checkbox is hidden.
		params.weight = isScanDeliveryNoteMode ? 1.75f : 1.5f;
		holder.txtDeliveryNoteNo.setLayoutParams(params);
						
		// Fires only on later changes, since it is attached after setChecked; it updates the note
		// and lets the activity recompute its check-all state.
		holder.checkDN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean bChecked) {
				
				deliveryNote.setSelected(bChecked);				
				((SelectDeliveryActivity) currentAct).refreshCheckAllState();	
			}
			
		});
        return view;		
	}

	/**
	 * Picks text and color from the scanned quantity against the expected quantity; the value
	 * stored in textSize is a color, applied with setTextColor.
	 */
	public void setStatusText(TextView txtDate, DeliveryNote deliveryNote, View view) {
		String statusText;
		int textSize;

		// Zero scanned is checked first, so a note with 0 expected and 0 scanned shows To Do.
		if (deliveryNote.getQtyScanned() == 0 ) {
			statusText = view.getResources().getString(R.string.txtToDo);
			textSize = ContextCompat.getColor(context, R.color.textColorRed);
		} else if (deliveryNote.getQtyScanned() == deliveryNote.getQtyExpected() ) {
			statusText = view.getResources().getString(R.string.txtOkay);
			textSize = ContextCompat.getColor(context, R.color.textColorGreen);
		} else {
			// Truncated toward zero: 3 scanned of 8 expected gives 37.5, shown as "37%".
			int percentage = (int)((double)deliveryNote.getQtyScanned()/deliveryNote.getQtyExpected()*100);

			statusText = percentage + "%";
			textSize = ContextCompat.getColor(context, R.color.textColorBlue);
		}
		txtDate.setText(statusText);
		txtDate.setTextColor(textSize);
	}

	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	static class ViewHolder {
		CheckBox checkDN;
		TextView txtDeliveryNoteNo;
		TextView txtStatus;
	}
}

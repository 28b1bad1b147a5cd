/*
 * Fills the rows of a list view from a list of trip records, giving each record's six strings to
 * the text views of its row. Each new row keeps a holder in its tag, so a recycled row is filled
 * again without looking up its views.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Usagedataadapter extends ArrayAdapter<Usagedata> {
	  Context context;
	  int layoutResourceId;
	  /**
	   * getView reads records from this list by position.
	   */
	  List<Usagedata> list = new ArrayList<Usagedata>();

	  public Usagedataadapter(Context context, int layoutResourceId, List<Usagedata> objects) {
	    super(context, layoutResourceId, objects);
	    this.layoutResourceId = layoutResourceId;
	    this.context = context;
	    this.list = objects;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    Usagedataholder holder = null;
	    
	    if(row == null)
	    {
	      // The context must be an Activity, or this cast throws.
	      LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	      // Passing parent with false takes its layout params without attaching the row; the list
	      // attaches the returned row.
	      row = inflater.inflate(layoutResourceId, parent, false);
	      
	      holder = new Usagedataholder();
	      holder.txtDate = (TextView)row.findViewById(R.id.ddate);
	      holder.txtDistance = (TextView)row.findViewById(R.id.ddistance);
	      holder.txtStart = (TextView)row.findViewById(R.id.dstart);
	      holder.txtStop = (TextView)row.findViewById(R.id.dstop);
	      holder.txtDuration = (TextView)row.findViewById(R.id.dduration);
	      holder.txtFault = (TextView)row.findViewById(R.id.dfault);
	      // The holder is kept in the tag so that recycled rows skip findViewById.
	      row.setTag(holder);
	    }
	    else
	    {
	        holder = (Usagedataholder)row.getTag();
	    }
	   
	   // All six fields are set on every call, because a recycled row still shows its previous
	   // record.
	   Usagedata usage = list.get(position);

	    holder.txtDate.setText(usage.date);
	    holder.txtDistance.setText(usage.distance);
	    holder.txtStart.setText(usage.start);
	    holder.txtStop.setText(usage.stop);
	    holder.txtDuration.setText(usage.duration);
	    holder.txtFault.setText(usage.fault);

	    return row;
	  }
	  
	  /**
	   * Keeps the six text views of one row.
	   */
	  static class Usagedataholder
	  {
	    TextView txtDate;
	    TextView txtDistance;
	    TextView txtStart;
	    TextView txtStop;
	    TextView txtDuration;
	    TextView txtFault;
	  }
	}

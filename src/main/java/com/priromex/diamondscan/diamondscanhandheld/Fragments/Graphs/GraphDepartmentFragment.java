/*
 * Shows a pie chart of sold items grouped by their "description" value, with a scrolling list in
 * place of the chart's built-in legend. newInstance stores the sold-item maps in the arguments,
 * onCreateView inflates the layout, and initPieChart then counts the items and builds the chart
 * and list. A slice and a list row share one index, so choosing either one selects the other: a
 * slice tap checks and scrolls to the matching row, and a row tap highlights the matching slice.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Graphs;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphDepartmentFragment extends Fragment implements OnChartValueSelectedListener,
		AdapterView.OnItemClickListener {

	public static final String ITEMS_SOLD_KEY = "itemSold";
	
	/**
	 * Each map is one sold item; only its "description" key is read here, and items with the same
	 * description become one slice.
	 */
	private ArrayList<HashMap<String, String>> m_itemsSold;
    private PieChart m_pieChart;
    private ListView m_legendListView;
    private Context m_context;
    
    private final String TAG = "Department Graph Frag";

    /**
     * The list goes in the arguments as a Serializable, and initPieChart casts it back to the same
     * type when the view is built.
     */
    public static GraphDepartmentFragment newInstance(ArrayList<HashMap<String, String>> itemsSold){
        GraphDepartmentFragment f = new GraphDepartmentFragment();
        Bundle b = new Bundle();
        b.putSerializable(ITEMS_SOLD_KEY, itemsSold);
        f.setArguments(b);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is kept for LegendAdapter, which inflates its row layout with it.
        m_context = container.getContext();
    	View rootView = inflater.inflate(R.layout.fragment_graph_department, container,
                false);
        m_legendListView = (ListView) rootView.findViewById(R.id.listViewLegend);
        m_legendListView.setOnItemClickListener(this);
        m_pieChart = (PieChart) rootView.findViewById(R.id.pieChart);
        initPieChart();
        return rootView;
    }
    
    

    // Event triggers when slice of pie chart is pressed
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Because entries and labels are added in the same loop, the entry's x index is also the
		// position of its label row in the legend list.
		Log.i(TAG, "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                + ", DataSet index: " + dataSetIndex);
        // check the corresponding list item
        m_legendListView.setItemChecked(e.getXIndex(), true);
        // smoothly scroll to the chosen list item
        m_legendListView.smoothScrollToPosition(e.getXIndex());
	}

    /**
     * The listener interface requires this method; clearing a selection leaves the checked list
     * row as it is.
     */
    @Override
    public void onNothingSelected() {

    }
    
   // OnItemClick for pie chart legend
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Log.i(TAG, "position: " + position);
        // Dataset index 0 is used because initPieChart builds a single PieDataSet.
        m_pieChart.highlightValue(position, 0);
	}
    
    private void initPieChart(){
    	m_pieChart.setDrawHoleEnabled(true);
        // dark gray
        m_pieChart.setHoleColor(0xFF454545);
    	
        // The list is read here rather than in onCreate, so initPieChart has to run after the
        // arguments are set by newInstance.
        m_itemsSold = (ArrayList<HashMap<String, String>>) getArguments().getSerializable(ITEMS_SOLD_KEY);
    	
    	// Count how many sold items share each description
    	HashMap<String, Integer> descCount = new HashMap<>();
    	// Each item adds 1 to its description's tally, whatever its quantity. For example,
    	// descriptions A, B, A give A=2 and B=1. An item with no description adds to a null key.
    	for(HashMap<String, String> sold : m_itemsSold){
    		String description = sold.get("description");
    		if(descCount.containsKey(description)){
    			Integer totalQty = descCount.get(description);
    			totalQty++;
    			descCount.put(description, totalQty);
    		}
    		else{
    			descCount.put(description, 1);
    		}
    	}
    	
    	ArrayList<Entry> entries = new ArrayList<>();
    	ArrayList<String> labels = new ArrayList<>();
    	int i = 0;
    	// The x index follows HashMap key order, so slice and row order is not the order of the
    	// sold list and may not be sorted.
    	for(String key : descCount.keySet()){
    		float count = descCount.get(key);
    		// With A=2 and B=1, setUsePercentValues below turns these raw counts into slices of
    		// about 66.7% and 33.3%.
    		Entry entry = new Entry(count, i);
    		entries.add(entry);
            labels.add(key);
    		i++;
    		
    	}
	
        // The dataset label is not shown, because the built-in legend is disabled further down.
        PieDataSet dataSets = new PieDataSet(entries, "Items Sold");
        dataSets.setSliceSpace(0);
        // Moves the selected slice outward by 10 so the highlight from a slice or row tap can be
        // seen.
        dataSets.setSelectionShift(10f);
        
        // Several stock palettes are joined into one list so that neighbouring slices get distinct
        // colours across many descriptions.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSets.setColors(colors);
        
        PieData data = new PieData(labels, dataSets);
        m_pieChart.setData(data);
        m_pieChart.animateXY(1000, 1000);

        m_pieChart.setDescription("");
        // The built-in legend is hidden but still supplies the colours and labels that
        // LegendAdapter shows as rows.
        m_pieChart.getLegend().setEnabled(false);
        // Percent values
        m_pieChart.setUsePercentValues(true);
        // Slice labels are turned off, so the list is the only place where descriptions appear.
        m_pieChart.setDrawSliceText(false);
        
        // OnValueSelectedListener
        m_pieChart.setOnChartValueSelectedListener(this);

        // Custom Legend list
        Legend pieLegend = m_pieChart.getLegend();

        // The adapter keeps the Legend object and reads colours and labels from it for each row as
        // the row is drawn.
        LegendAdapter legendAdapter = new LegendAdapter(pieLegend, m_context);
        m_legendListView.setAdapter(legendAdapter);
    }

    /**
     * Builds one list row per legend entry: a coloured swatch next to the description label.
     */
    private class LegendAdapter extends BaseAdapter {

        private Legend legend;
        private Context context;

        public LegendAdapter(Legend legend, Context context){
            this.legend = legend;
            this.context = context;
        }

        @Override
        public int getCount() {
            // One less than the legend's colour count, so the final legend entry never gets a row.
            return legend.getColors().length - 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row position indexes the legend's colours and labels directly, matching the
            // slice x index.
            int color = legend.getColors()[position];
            String label = legend.getLabel(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused, and only its colour and text are reset below.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item_department_piechart_legend, null);
            }

            View legendColorView = convertView.findViewById(R.id.legendColor);
            legendColorView.setBackgroundColor(color);

            TextView textView = (TextView) convertView.findViewById(R.id.textViewItem);
            textView.setText(label);
            return convertView;
        }
    }
}

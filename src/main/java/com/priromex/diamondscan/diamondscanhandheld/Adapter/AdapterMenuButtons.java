/*
 * Builds home-screen buttons from navigation drawer items, leaving out the first item. Each button
 * gets the item's title, the item's id as its view id, a shared click listener, and, when the item
 * has one, a blue-tinted icon at half size. scaleButtonDrawables is a separate static helper that
 * shrinks a button's compound drawables to fit it.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.priromex.diamondscan.diamondscanhandheld.Model.NavDrawerItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class AdapterMenuButtons extends BaseAdapter
{
    private Context m_context;
    ArrayList<NavDrawerItem> m_navOptions;
    View.OnClickListener m_callback;

    public AdapterMenuButtons(Context context, ArrayList<NavDrawerItem> menuOptions, View.OnClickListener callback)
    {
        m_context = context;
        m_navOptions = new ArrayList<>(menuOptions);
        // Only the copy is trimmed; an empty input list makes remove(0) throw.
        m_navOptions.remove(0);
        m_callback = callback;
    }

    @Override
    public int getCount()
    {
        return m_navOptions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_navOptions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Always 0; the view id set in getView is what tells buttons apart for the shared
        // listener.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NavDrawerItem navDrawerItem = m_navOptions.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.listview_item_home_button, parent, false);
        }

        convertView.setOnClickListener(m_callback);
        convertView.setId(navDrawerItem.getId());
        // The row layout's root must be a Button, or this cast throws.
        Button button = (Button)convertView;
        button.setText(navDrawerItem.getTitle());

        if (navDrawerItem.drawId != 0)
        {
            Drawable drawable = m_context.getResources().getDrawable(navDrawerItem.drawId);
            drawable.setColorFilter(m_context.getResources().getColor(R.color.diamondscan_blue), PorterDuff.Mode.MULTIPLY);

            // The button gets the inner drawable with its bounds set to half its intrinsic size,
            // e.g. 48 by 48 becomes 24 by 24; the ScaleDrawable wrapper itself is not shown.
            ScaleDrawable scaled = new ScaleDrawable(drawable, 0, 0.5f, 0.5f);
            drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.5), (int)(drawable.getIntrinsicHeight() * 0.5));
            button.setCompoundDrawables(scaled.getDrawable(), null, null, null);
        }

        return convertView;
    }

    /**
     * Shrinks each compound drawable, in left, top, right, bottom order, to at most scaleByPercent
     * of the button's height for side icons or width for top and bottom icons, keeping it centred;
     * smaller ones are untouched. The button must already be laid out, since a zero size gives a
     * scale of 0 and empty bounds.
     */
    public static void scaleButtonDrawables(Button btn, double scaleByPercent)
    {
        // Get drawables:
        Drawable[] drawables = btn.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++)
        {
            if (drawables[i] != null)
            {
                int width = drawables[i].getIntrinsicWidth();
                int height = drawables[i].getIntrinsicHeight();
                if (height > 0 && width > 0)
                {
                    float rScale;
                    // if drawableLeft or drawableRight, scale by height:
                    if (i == 0 || i == 2)
                    {
                        rScale = (float) (btn.getHeight() * scaleByPercent) / height;
                    }
                    // else drawableTop or drawableBottom, scale by width:
                    else
                    {
                        rScale = (float) (btn.getWidth() * scaleByPercent) / width;
                    }
                    // Example: height 100, scaleByPercent 0.5 and an 80 by 80 drawable give rScale
                    // 0.625, a 50 by 50 size, and left and top moved in by 15.
                    if (rScale < 1)
                    {
                        Rect bounds = drawables[i].getBounds();
                        int newWidth = (int) (width * rScale);
                        int newHeight = (int) (height * rScale);
                        bounds.left += (int) ((width - newWidth) * 0.5);
                        bounds.top += (int) ((height - newHeight) * 0.5);
                        bounds.right = bounds.left + newWidth;
                        bounds.bottom = bounds.top + newHeight;
                        drawables[i].setBounds(bounds);
                    }
                }
            }
        }
        for (Drawable buttonCompoundDrawable : drawables)
        {
            // A ScaleDrawable draws nothing at level 0, so its level is set to 1 to make it draw.
            if (buttonCompoundDrawable != null && buttonCompoundDrawable instanceof ScaleDrawable)
            {
                buttonCompoundDrawable.setLevel(1);
            }
        }
        btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}

package com.draderia.connect;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Menu extends ListActivity {

    private final String[] classes = {
            "Status",
            "Mileage",
            "Vendors",
            "Expenses",
            "More"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry must equal a class name in this package. It is resolved by reflection on
        // click.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, classes));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String selected = classes[position];
        try {
            // A name with no matching class throws ClassNotFoundException, and a class that is no
            // declared activity (More is a fragment) throws ActivityNotFoundException. Both are
            // caught, so the click does nothing.
            Class selectedClass = Class.forName("com.draderia.connect." + selected);
            Intent i = new Intent(this, selectedClass);
            startActivity(i);
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
        }
    }
}

package z.com.help3data;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * Smallest use of the date slider: a button opens the default slider, and the chosen date is
 * written into a label.
 */
public class MinimalDemo extends Activity {
	
    /** The (default) id for the default date selector */
    static final int DEFAULTDATESELECTOR_ID = 0;
    
    /** The text view for the selected date */
    private TextView dateText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        // capture text view
        dateText = (TextView) findViewById(R.id.selectedDateLabel);
        
		// capture button
        Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);

        // add a click listener to the default date picker button
        defaultButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
        		// show date selector dialog (create it by calling onCreateDialog)
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
        
}

    /**
     * The callback received when the user "sets" the date in the dialog.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() 
    {
           public void onDateSet(DateSlider view, Calendar selectedDate)
           {      
        	  // %n puts the date on a second line. %te is the day without padding, and %tB is the
        	  // full month name in the default locale.
        	  dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
           }
       
    };

	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    // get current time
	    Calendar c = Calendar.getInstance();
	    
		Dialog d;
		switch(id)
		{
			case DEFAULTDATESELECTOR_ID:
				d = new DefaultDateSlider(MinimalDemo.this, mDateSetListener, c);
				break;

			default:
				// A null dialog makes showDialog return without showing anything.
				d = null;
			break;
		}
	    
	    return d;
	}
    
}

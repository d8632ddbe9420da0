/*
 * A two-button prompt whose text depends on the type given to the constructor. Type 0 shows a
 * location-failure help text and type 1 a permission-denied text; type 2 replaces the content,
 * title and confirm label with the map prompt. Confirm calls the OkListener and then dismisses;
 * cancel only dismisses.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;

/**
 * 打开GPS对话框
 *
 */
public final class OpenLocationDialog extends BaseDialog
{
    private Context context;
    private int type;
    TextView okButton;
    TextView titleView;
    OkListener okListener;

    public OpenLocationDialog(Context context, int type)
    {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.type = type;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_location);
        TextView contentView = (TextView)findViewById(R.id.content_text);
        okButton = (TextView) findViewById(R.id.ok_button);
        titleView = (TextView) findViewById(R.id.open_location_title);

        View cancelButton = findViewById(R.id.cancel_button);

        // Any other type keeps the texts from the layout.
        switch(type)
        {
            case 0:
                contentView.setText(context.getString(R.string.load_location_failed_help));
                break;
            case 1:
                contentView.setText(context.getString(R.string.location_permission_denied, "Blue WiFi"));
                break;
            case 2:
                contentView.setText(context.getString(R.string.go_to_map_content));
                okButton.setText(context.getString(R.string.go_to_map));
                titleView.setText(context.getString(R.string.go_to_map_title));
                break;
        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Called without a null check, so setOnOkListener must be called before the user
                // can confirm.
                okListener.onOkClick();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setOnOkListener(OkListener listener)
    {
        this.okListener = listener;
    }
}

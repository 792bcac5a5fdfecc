/*
 * Screen that saves the text typed into an EditText to a file through PostInfoToFile and loads it
 * back into the same field. file_onclick handles two buttons: store keeps the name that post
 * returns in filename, and read uses that name to fetch the contents. filename starts empty, so
 * reading is refused until a store has succeeded. The left title button opens IndexActivity.
 */
package com.galranix.file;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;
import com.galranix.util.PostInfoToFile;

public class FileReadOrWriteActivity extends BaseActivity
{
    /**
     * Holds the name of the last stored file, or the empty string; both button branches test it
     * against "".
     */
    private String filename = "";
    private String values = "";
    private EditText edit;
    private PostInfoToFile util;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_item_msg_text_right);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.hall_layout);
        setTitle("文件读写demo");
        edit = (EditText) findViewById(R.id.edittext01);
        util = new PostInfoToFile();
        
    }
    
    public void file_onclick(View view)
    {
        switch (view.getId())
        {
        case R.id.butstore:
            values = edit.getText().toString();
            // An empty result is treated as a failed store; because it is assigned here, a failure
            // after an earlier success also clears the saved name.
            filename = util.post(FileReadOrWriteActivity.this,"FileReadOrWriteActivity.txt", values);
            if (filename.equals(""))
            {
                Toast.makeText(this, "存入文件失败!", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, "存入文件成功!", Toast.LENGTH_LONG).show();
            }
            Log.d("text", filename);
            break;
        case R.id.butread:
            // A read is allowed only after the latest store returned a non-empty name.
            if (filename.equals("")) {
                Toast.makeText(this, "请先存入文件!", Toast.LENGTH_LONG).show();
            }else{
                values = util.getFileValues(filename, this);
                edit.setText(values);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void left_onclick(View v)
    {
        super.left_onclick(v);
        startActivity(IndexActivity.class, false);
    }
}

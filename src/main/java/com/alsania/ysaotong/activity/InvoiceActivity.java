/*
 * Lets the user pick one of three document kinds, photograph or choose an image of it, shrink it
 * and save it as a JPEG, then upload it for recognition and open an editing screen with the
 * server's reply. A tap stores the kind in iswhatFlag and shows a popup whose buttons check
 * permissions and start the camera or the gallery. onActivityResult resolves the image path,
 * downsamples it with compressBySize and passes it to saveFile, which writes the JPEG and sends it
 * to the taxi upload or the ticket/document upload according to iswhatFlag. Both uploads report
 * back through handler with codes 100, 200 or 500, which bring back the list view; 200 and 500
 * also show a toast.
 */
package com.alsania.ysaotong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.ModelPopup;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.getPhotoFromPhotoAlbum;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView invoice_back;
    private RelativeLayout one,two,three;
    private View rootview;
    private ModelPopup modelPopup;
    /**
     * Fixed once in onCreate from the current time in milliseconds, so every photo taken during
     * one life of this activity is written to the same path.
     */
    private File cameraSavePath;
    /**
     * Set by goCamera and read back in onActivityResult below Android N, where it is a file URI
     * whose encoded path is the photo's path.
     */
    private Uri uri;
    private utils.StatusBarUtils barUtils;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    public final int CODE_TAKE_PHOTO = 6;
    public final int RESULT_LOAD_IMAGE = 7;
    /**
     * myPicFile and myCaptureFile end up pointing at the same path, because saveFile receives
     * myPicFile's absolute path and builds myCaptureFile from it.
     */
    private File myPicFile;       //保存本地返回图片
    private File myCaptureFile;   //上传压缩后的文件
    private String filename;//本地获取的相册或照像的图片
    /**
     * Overwritten by each upload response; both upload callbacks share it.
     */
    private JSONObject onResponseobj;
    private RelativeLayout bill_rl;
    private LinearLayout ll_list;
    /**
     * 0 means taxi receipt, 1 flight ticket, 2 company document. It is set in onClick and read
     * only later in saveFile, after the camera or gallery returns, so it must be set before the
     * popup opens.
     */
    private int iswhatFlag=0;  //用于记录是哪张图片
    /**
     * Holds the absolute path of the saved JPEG; it is put into the edit screen's intent as the
     * image location.
     */
    private String filename3;  //发送网络前压缩的图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // The timestamp name avoids collisions between separate openings of this screen, but not
        // between repeated photos on the same screen.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis()+".jpg");
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this,R.color.activity);
        initView();
        initData();
    }
    private void initData() {
        // Button 1 leads to the camera and button 2 to the gallery, both through getPermission;
        // button 3 only closes the popup.
        modelPopup = new ModelPopup(this, new ModelPopup.OnPopListener() {
            @Override
            public void onBtn1() {
                getPermission(1);
                modelPopup.dismiss();
            }

            @Override
            public void onBtn2() {
                getPermission(2);
                modelPopup.dismiss();
            }

            @Override
            public void onBtn3() {
                modelPopup.dismiss();
            }
        }, true);
    }
    private void initView() {
        invoice_back=(TextView)findViewById(R.id.invoice_back);
        one=(RelativeLayout)findViewById(R.id.one);
        two=(RelativeLayout)findViewById(R.id.two);
        three=(RelativeLayout)findViewById(R.id.three);
        bill_rl=(RelativeLayout)findViewById(R.id.bill_rl);
        ll_list=(LinearLayout)findViewById(R.id.ll_list);
        // A second, separately inflated copy of the layout, used only as the parent view that the
        // popup is shown against.
        rootview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_invoice, null);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        invoice_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_back:
                finish();
                break;
            case R.id.one://企业单据
                // Each case sets the kind flag before showing the same popup. The flag decides
                // which endpoint and typeId the later upload uses.
                iswhatFlag=2;
                modelPopup.showAtLocation(rootview,
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.two://机票识别
                iswhatFlag=1;
                modelPopup.showAtLocation(rootview,
                        Gravity.BOTTOM, 0, 0);

                break;
            case R.id.three://出租车单据
                iswhatFlag=0;
                modelPopup.showAtLocation(rootview,
                        Gravity.BOTTOM, 0, 0);
                break;
        }
    }
    /**
     * i is 1 for the camera and 2 for the gallery; any other value does nothing even when
     * permissions are held.
     */
    private void getPermission(int i) {
        // When permissions are missing, only the request is made. The chosen action i is not
        // stored, so the user has to pick camera or album again after granting.
        if (EasyPermissions.hasPermissions(getApplicationContext(), MyApplication.permissions)) {//检查是否有权限
            //已获得权限
            if (i==1){
                goCamera();
            }else if (i==2){
                goPhotoAlbum();
            }
        } else {
            //申请权限
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, MyApplication.permissions);
        }
    }
    //启动相机
    private void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断当前系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(),"com.alsania.ysaotong.fileprovider",cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            // Older versions accept a plain file URI, whose path onActivityResult reads back
            // later.
            uri = Uri.fromFile(cameraSavePath);
        }
        // EXTRA_OUTPUT makes the camera write the full-size image to cameraSavePath, so the result
        // intent carries no image data and the path is taken from the fields instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(intent, CODE_TAKE_PHOTO);
    }
    //启动相册
    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // ACTION_PICK with an image type lets the user choose an existing picture; its content URI
        // comes back in the result intent's data.
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermissions so its request flow completes.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*
     *处理相机、相册返回图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled capture, skip both branches and only
        // reach the super call.
        if (requestCode == CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            bill_rl.setVisibility(View.VISIBLE);
            Bitmap bitmap;
            //7.0及以上使用FileProvider的方式，路径取保存文件本身
            String photoPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above uri is a content URI whose path is not a file path, so the saved
                // file's own path is used.
                photoPath = String.valueOf(cameraSavePath);
            }else {
                photoPath = uri.getEncodedPath();
            }
            Log.d("拍照返回图片路径:", photoPath);
            /*压缩图片*/
            bitmap = compressBySize(photoPath,480,800);
            //保存图片
            //Create a file to store the image
            File folder = new File(Environment.getExternalStorageDirectory(),"imshowPic");  //保存图片路径：手机内存卡/imshowPic/
            // Both branches save into an imshowPic folder on external storage, named by the
            // current time to the second. Two images saved within the same second share one name,
            // and the second overwrites the first.
            if (!folder.exists()){//查看指定目录是否存在，不存在，则创建
                folder.mkdirs();
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//时间格式
            filename = df.format(new Date());//以当前时间命名图片
            myPicFile = new File(folder, filename + ".jpg");//图片
            if (!myPicFile.exists()) {//判断图片是否存在，不存在，则创建
                try {
                    myPicFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // A write failure sends code 200, so the handler shows the failure toast and
                // restores the list.
                saveFile(bitmap, myPicFile.getAbsolutePath(),filename);
                System.out.println("bitmap:----------------------"+bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 200;  //识别失败
                handler.sendMessage(message);
            }
        }else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK){
            // Shows the loading area right away. The handler hides it again after the upload
            // finishes or fails.
            bill_rl.setVisibility(View.VISIBLE);
            Bitmap bitmap;
            Uri selectedImage = data.getData();
            // The gallery returns a content URI; the helper turns it into a file path so that
            // compressBySize can decode the file directly.
            String photoPath = getPhotoFromPhotoAlbum.getRealPathFromUri(getApplicationContext(), selectedImage);
            Log.d("相册返回图片路径:", photoPath);
            /*压缩图片*/
            bitmap = compressBySize(photoPath,480,800);
            //Create a file to store the image
            File folder = new File(Environment.getExternalStorageDirectory(),"imshowPic");
            if (!folder.exists()){//查看指定目录是否存在，不存在，则创建
                folder.mkdirs();
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//时间格式
            filename = df.format(new Date());//以当前时间命名图片
            myPicFile = new File(folder, filename + ".jpg");//图片
            if (!myPicFile.exists()) {//判断图片是否存在，不存在，则创建
                try {
                    myPicFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // From here on the gallery path is the same as the camera path: save, then upload
                // according to iswhatFlag.
                saveFile(bitmap, myPicFile.getAbsolutePath(),filename);
            } catch (IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 200;  //识别失败
                handler.sendMessage(message);
            }
        }
        // Called for every result, including ones this activity ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
    //保存图片
    private void saveFile(Bitmap bitmap, String filePath, String filename) throws IOException {
        // filePath is a file inside an existing folder and was already created by the caller, so
        // the exists check normally passes.
        File filepath = new File(filePath);
        if (!filepath.exists()){
            filepath.mkdir();
        }
        myCaptureFile = new File(filePath);
        System.out.println("------filePath2=="+filePath);
        // Opening the stream truncates any earlier file at this path. The finally block closes it
        // even if compress throws.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // Quality 80 trades size for clarity on top of the downsampling already done by
            // compressBySize.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);   //80质量压缩
            bos.flush();
        } finally {
            bos.close();
        }
        System.out.println("保存后的图片：==========" + myCaptureFile);
        if (myCaptureFile.exists()) {
            // The decoded bitmap is only printed and is not used further.
            Bitmap bm= BitmapFactory.decodeFile(filePath);
            System.out.println("bitmapToBase64:"+bm);
            //区分机票、出租车、单据
            if (iswhatFlag==1||iswhatFlag==2){
                // Flight tickets (1) and company documents (2) share one endpoint and are told
                // apart by the typeId parameter.
                initBitMapData(myCaptureFile,filePath,iswhatFlag);
            }else if (iswhatFlag==0){
                // Taxi receipts (0) use their own endpoint. Any other flag value saves the file
                // but uploads nothing.
                initBitMapDataTaxi(myCaptureFile,filePath);
            }

        }
    }
    /**
     * 图片按比例大小压缩方法（根据路径获取图片并压缩）
     * @param srcPath
     * @return
     */
    private Bitmap compressBySize(String srcPath, int targetWidth,
                                  int targetHeight) {
        // Decodes in two passes: first only the dimensions, then the pixels at a reduced sample
        // size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(srcPath, opts);
        float imgWidth = opts.outWidth;
        float imgHeight = opts.outHeight;
        // Example: a 2000x3000 image against 480x800 gives widthRatio ceil(4.17)=5 and heightRatio
        // ceil(3.75)=4. The larger value, 5, becomes inSampleSize, so neither side stays above its
        // target.
        int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
        int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
        // Images already within 480x800 have both ratios at 1 or below and keep a sample size of
        // 1, meaning full resolution.
        opts.inSampleSize = 1;
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        // 设置好缩放比例后,加载图片进内容
        opts.inJustDecodeBounds = false;
        // The second decode loads the pixels using the computed sample size.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        return bitmap;
    }
    /*
     * 出租车识别
     */
    private void initBitMapDataTaxi(final File compressedFile, final String filename2) {
        // Kept in a field so the asynchronous callback can pass the path on to the edit screen.
        this.filename3 = filename2;
        ll_list.setVisibility(View.GONE);
        bill_rl.setVisibility(View.VISIBLE);
        System.out.println("************:" + utils.HTTP + utils.taxiRecognition);
        // Sends the saved JPEG as multipart field file, with the stored session value as
        // rd_session. The absolute path is given as the upload's file name.
        OkHttpUtils.post().url(utils.HTTP + utils.taxiRecognition)
                .addParams("rd_session",utils.getString(getApplicationContext(),"session"))
                .addFile("file",filename2,compressedFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure is shown as code 200, the same as a
                        // recognition failure.
                        Message message = new Message();
                        message.what = 200;  //识别失败
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("Response======1=======:" + response);
                        try {
                            onResponseobj = new JSONObject(response);
                            // Status 3 maps to code 500, the top-up toast. Status 0 maps to code
                            // 100 and opens the edit screen. Any other status maps to 200.
                            if ("3".equals(onResponseobj.getString("status"))){
                                Message message = new Message();
                                message.what = 500;  //充值
                                handler.sendMessage(message);
                            }else if ("0".equals(onResponseobj.getString("status"))){
                                Message message = new Message();
                                message.what = 100;  //停止加载
                                handler.sendMessage(message);
                                //复杂识别返回数据跳转界面
                                Intent intent = new Intent(getApplicationContext(),EditTaxiRecognitionActivityActivity.class);
                                // The raw JSON reply is passed on unparsed, together with the
                                // saved image path.
                                intent.putExtra("usertaxi",response);
                                intent.putExtra("BITMAPurl", filename3);
                                startActivity(intent);

                            }else {
                                Message message = new Message();
                                message.what = 200;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // Also covers a reply that is not JSON or has no status key, because
                            // getString throws JSONException when the key is missing.
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 200;  //识别失败
                            handler.sendMessage(message);
                        }
                    }
                });
    }
    /*
     * 机票识别、单据
     */
    private void initBitMapData(final File compressedFile, final String filename2, final int iswhat) {
        // Same flow as the taxi upload, but it uses the shared recognition endpoint and the edit
        // screen reads the extras userdata and BITMAP.
        this.filename3 = filename2;
        ll_list.setVisibility(View.GONE);
        bill_rl.setVisibility(View.VISIBLE);
        System.out.println("************:" + utils.HTTP + utils.recognition + "\n---iswhat---"+iswhat);
        // typeId is sent as the string form of the flag, "1" or "2", so the server can tell
        // tickets from company documents.
        OkHttpUtils.post().url(utils.HTTP + utils.recognition)
                .addParams("rd_session",utils.getString(getApplicationContext(),"session"))
                .addFile("file",filename2,compressedFile)
                .addParams("typeId",""+iswhat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = new Message();
                        message.what = 200;  //识别失败
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("Response======1=======:" + response);
                        try {
                            onResponseobj = new JSONObject(response);
                            if ("3".equals(onResponseobj.getString("status"))){
                                Message message = new Message();
                                message.what = 500;  //充值
                                handler.sendMessage(message);
                            }else if ("0".equals(onResponseobj.getString("status"))){
                                Message message = new Message();
                                message.what = 100;  //停止加载
                                handler.sendMessage(message);
                                //复杂识别返回数据跳转界面
                                Intent intent = new Intent(getApplicationContext(),EditRecognitionActivityActivity.class);
                                // As in the taxi flow, code 100 is sent before the new screen
                                // starts, so the list is already visible again when the user comes
                                // back.
                                intent.putExtra("userdata",response);
                                intent.putExtra("BITMAP", filename3);
                                startActivity(intent);

                            }else {
                                Message message = new Message();
                                message.what = 200;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 200;  //识别失败
                            handler.sendMessage(message);
                        }
                    }
                });
    }
    /**
     * Created while the activity is being built on the main thread, so messages from the upload
     * callbacks are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code brings back the list and hides the loading area. Only 200 and 500 also
            // show a message.
            if (msg.what==100) {
                ll_list.setVisibility(View.VISIBLE);
                bill_rl.setVisibility(View.GONE);
            } else if (msg.what==200) {
                // Code 200 shows the toast "recognition failed, please retry".
                MyToast.getToast(getApplicationContext(),"识别失败,请重试！");
                ll_list.setVisibility(View.VISIBLE);
                bill_rl.setVisibility(View.GONE);
            }else if (msg.what==500) {
                // Code 500 shows a toast saying the recognition count has run out and asking the
                // user to top up.
                ll_list.setVisibility(View.VISIBLE);
                bill_rl.setVisibility(View.GONE);
                MyToast.getToast(getApplicationContext(),"识别次数不足,请充值！");
            }
        }
    };
}

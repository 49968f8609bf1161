/*
 * Wraps the Renren OAuth and REST calls the client needs. reqPin builds the authorization page
 * address, getToken trades the code returned there for an access token, and update uses that token
 * to publish either a text feed or a photo. Signed calls build an MD5 "sig" from the parameters
 * concatenated as key=value in alphabetical key order, followed by the app secret, so the
 * signature string must change whenever a parameter does. getBytesFromFile supplies the photo
 * upload's bytes.
 */
package com.pritalor.client.android.util;

import com.renren.api.client.RenrenApiClient;
import com.renren.api.client.RenrenApiConfig;
import com.renren.api.client.utils.HttpURLUtils;
import com.renren.api.client.utils.JsonUtils;
import com.renren.api.client.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Renre {
	
	  /**
     * Image Content-Type: jpg
     */
    private static final String CONTENT_TYPE_JPG  = "image/jpg";
    
    /**
     * Image Content-Type: png
     */
    private static final String CONTENT_TYPE_PNG  = "image/png";
    
    /**
     * Image Content-Type: jpeg
     */
    private static final String CONTENT_TYPE_JPEG = "image/jpeg";
    
    /**
     * Image Content-Type: gif
     */
    private static final String CONTENT_TYPE_GIF  = "image/gif";

    /**
     * Image Content-Type: bmp
     */
    private static final String CONTENT_TYPE_BMP  = "image/bmp";
    
    
	  // 请求pin
    public static String reqPin(){
    	// Requests the publish_feed and photo_upload scopes with response_type=code. The
    	// redirect_uri here must match the one getToken sends, or the token exchange will not
    	// accept the code.
    	String url = "https://graph.renren.com/oauth/authorize" + "?client_id=" + RenrenApiConfig.renrenApiKey 
		+ "&scope=publish_feed photo_upload&"
		+ "response_type=code&"
		+ "redirect_uri="+URLEncoder.encode("http://newsportal.example/SNS_/sns/pin.action");
    	return url;
    	  
    }
    //获取token
    public static String getToken(String pin) throws Exception{
    	HttpURLUtils httpURLUtils =new HttpURLUtils();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("grant_type", "authorization_code");
		parameters.put("code", pin);
		parameters.put("client_id", RenrenApiConfig.renrenApiKey);
		parameters.put("client_secret", RenrenApiConfig.renrenApiSecret);
		parameters.put("redirect_uri", "http://newsportal.example/SNS_/sns/pin.action");
		// POSTs the authorization_code grant and reads access_token from the JSON reply; a reply
		// that is not a JSON object makes the parse or the cast throw to the caller.
		String res = httpURLUtils.doPost("https://graph.renren.com/oauth/token", parameters);
  

	     JSONParser jsonParser = new JSONParser();
    	 JSONObject ja = (JSONObject) jsonParser.parse(res);
    	 String token = JsonUtils.getValue(ja, "access_token", String.class);
    	
    	return token;
    }
    
    //写分享
    public static void update(String con,String token,String picpath){
    	try {
    		// With no picture path, a signed feed.publishFeed call is posted; with one, the file's
    		// bytes go to the photo service. Exceptions from either branch are caught below, so
    		// the method returns normally either way.
    		if (picpath==null||"".equals(picpath)) {
    			HashMap<String, String> parameter = new HashMap<String, String>();
    			String name="华尔街新闻分享";
    			String description=con;
    			parameter.put("method", "feed.publishFeed");
    			parameter.put("v", "1.0");
    			parameter.put("name",name);
    			parameter.put("description", description);
    			parameter.put("access_token", token);
    			parameter.put("url", "www.baidu.com");
    			// Keys appear in sorted order (access_token, description, method, name, url, v),
    			// each followed by the value put in the map, then the secret. Changing a map value
    			// without changing it here breaks the sig.
    			String sigstr = "access_token="+token+"description="+description+"method=feed.publishFeedname="+name+"url=www.baidu.comv=1.0"+RenrenApiConfig.renrenApiSecret;
    			String sig = Md5Utils.md5(sigstr);
    			parameter.put("sig", sig);
    			String result = HttpURLUtils.doPost(RenrenApiConfig.renrenApiUrl,parameter);
    			System.out.println(result);
    			
    		}else {
    			RenrenApiClient apiClient = new RenrenApiClient(token,true);
    	        byte[] data = getBytesFromFile(picpath);
    	        // The caption drops the path's first three characters: "/a/b.jpg" becomes "b.jpg".
    	        String caption = picpath.substring(3);
    	        
    	        apiClient.getPhotoService().upload(0L, data, caption, con);
			}
		} catch (Exception e) {
			
		}
        
    }
    
    /**
     *
     * 将一个文件转换为一个byte数组.
     * @param uploadfile
     */
    public static byte[] getBytesFromFile(String uploadfile) {

        File file = new File(uploadfile);
        byte[] by = null;
        if (file != null) {
            try {

                FileInputStream afis = new FileInputStream(file);
 
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads the whole file in one read() sized by available(); on an IOException the
                // method returns null.
                byte[] buffer = new byte[afis.available()];
                afis.read(buffer);
                afis.close();
                baos.write(buffer);


                by = baos.toByteArray();

            } catch (IOException e) {

            }
        }
        return by;
    }
    /**
     *
     * 根据文件名解析文件的Content-Type.
     * @param fileName 文件名
     * @return Content-Type
     */
    private static String parseContentType(String fileName) {
        // Matches the lowercased extension, so "Photo.JPG" maps to image/jpg; any other ending, or
        // none, throws a RuntimeException.
        fileName = fileName.toLowerCase();
        if (fileName.endsWith(".jpg")) {
            return CONTENT_TYPE_JPG;
        } else if (fileName.endsWith(".png")) {
            return CONTENT_TYPE_PNG;
        } else if (fileName.endsWith(".jpeg")) {
            return CONTENT_TYPE_JPEG;
        } else if (fileName.endsWith(".gif")) {
            return CONTENT_TYPE_GIF;
        } else if (fileName.endsWith(".bmp")) {
            return CONTENT_TYPE_BMP;
        } else {
            throw new RuntimeException(
                "不支持的文件类型'" + fileName + "'(或没有文件扩展名)");
        }
    }

    
    public static String  getUserInfo(String token){
    	HashMap<String, String> parameter = new HashMap<String, String>();
    	parameter.put("api_key", RenrenApiConfig.renrenApiKey);
    	parameter.put("method", "users.getInfo");
    	parameter.put("v", "1.0");
    	// Signed the same way as the feed call, from api_key, method and v. The reply is not kept
    	// and the method returns null.
    	String sigstr = "api_key="+RenrenApiConfig.renrenApiKey+"method=users.getInfov=1.0"+RenrenApiConfig.renrenApiSecret;
		String sig = Md5Utils.md5(sigstr);
		parameter.put("sig", sig);
		HttpURLUtils.doPost(RenrenApiConfig.renrenApiUrl,parameter);
    	
    	return null;
    }
}

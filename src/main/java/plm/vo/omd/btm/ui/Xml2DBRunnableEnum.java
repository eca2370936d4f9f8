/*
 * Worker for the enum migration: calls EnumClient's xml2DB with the user name and stores the
 * returned flag under ENUM in the shared map.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plm.vo.omd.enumManager.ui.EnumClient;

class Xml2DBRunnableEnum implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableEnum(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }
    
    @Override
    public void run() {
        try {
            boolean flag = EnumClient.getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.ENUM, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so that every exit, including a VCIError, releases one latch count;
            // on error no ENUM entry is written.
            countDownLatch.countDown();
        }
        
    }
    
}

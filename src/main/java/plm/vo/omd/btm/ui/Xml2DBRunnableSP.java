/*
 * Worker for the state pool migration: runs the StatePoolStart service's xml2DB with the user name
 * and stores the returned flag under SP in the shared map.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plm.bs.omd.statepool.client.StatePoolStart;

class Xml2DBRunnableSP implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableSP(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }

    @Override
    public void run() {
        try {
            boolean flag = StatePoolStart.getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.SP, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // Counting down in finally keeps the latch total correct even when the call throws, in
            // which case SP is left unset.
            countDownLatch.countDown();
        }
    }
    

}

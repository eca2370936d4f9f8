/*
 * After the user confirms, the listener has checkTable ensure that seven metadata tables exist,
 * passing each table's DDL, and then truncates them. It then runs seven xml2DB migrations in
 * parallel, one thread each, for state pools, version rules, life cycles, enums, attributes,
 * business types and link types. The threads share a ConcurrentHashMap keyed by the constants
 * below and a CountDownLatch of seven. actionPerformed waits on the latch and then shows one
 * success or failure line per kind.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;
import com.vci.mw.client.InvocationUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;

public class Xml2DBActionListener implements ActionListener{
    /**
     * Result keys: each runnable stores its flag under one of these, and actionPerformed reads the
     * same key back.
     */
    public static final String SP = "sp";
    public static final String BT = "bt";
    public static final String LT = "lt";
    public static final String LC = "lc";
    public static final String VR = "vr";
    public static final String ATT = "att";
    public static final String ENUM = "enum";
    
    /**
     * Oracle DDL passed to checkTable. Every table has an oid primary key, a unique name and an
     * xmltype content column.
     */
    public static final String LTSQL = "create table pllinktype (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256), "
            + "ts timestamp(6),creator varchar2(64), createtime timestamp(6),modifier varchar2(64),"
            + "modifytime timestamp(6),content xmltype,"
            + "CONSTRAINT PK_linktype PRIMARY KEY (oid),CONSTRAINT IDX_linktype_NAME unique (NAME))";
    public static final String BTSQL = "create table plbtmtype (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256),"
            + "ts timestamp(6),creator varchar2(64),createtime timestamp(6),modifier varchar2(64),"
            + "modifytime timestamp(6),content xmltype,CONSTRAINT PK_btmtype PRIMARY KEY (oid),"
            + "CONSTRAINT IDX_BTMTYPE_NAME unique (NAME))";
    public static final String ATTSQL = "create table plattribute (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256),"
            + "ts timestamp(6),creator varchar2(64),createtime timestamp(6),modifier varchar2(64), "
            + "modifytime timestamp(6),content xmltype,"
            + "CONSTRAINT PK_attribute PRIMARY KEY (oid),CONSTRAINT IDX_attribute_NAME unique (NAME))";
    /**
     * Unlike the other tables, the enum table has no description column.
     */
    public static final String ENUMSQL = "create table plenum (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),ts timestamp(6),creator varchar2(64),"
            + "createtime timestamp(6),modifier varchar2(64),modifytime timestamp(6),content xmltype,"
            + "CONSTRAINT PK_enum PRIMARY KEY (oid),CONSTRAINT IDX_enum_NAME unique (NAME))";
    public static final String LCSQL = "create table pllifecycle (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256),"
            + "ts timestamp(6),creator varchar2(64),createtime timestamp(6),modifier varchar2(64),"
            + "modifytime timestamp(6),"
            + "content xmltype,CONSTRAINT PK_lifecycle PRIMARY KEY (oid),CONSTRAINT IDX_lifecycle_NAME unique (NAME))";
    public static final String VRSQL = "create table plversionrule (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256),"
            + "ts timestamp(6),creator varchar2(64),createtime timestamp(6),modifier varchar2(64),"
            + "modifytime timestamp(6),content xmltype,"
            + "CONSTRAINT PK_versionrule PRIMARY KEY (oid),CONSTRAINT IDX_versionrule_NAME unique (NAME))";
    public static final String SPSQL = "create table plstatepool (oid varchar2(64) not null,"
            + "name varchar2(128) not null,label varchar2(256),description varchar2(256),"
            + "ts timestamp(6),creator varchar2(64),createtime timestamp(6),"
            + "modifier varchar2(64),modifytime timestamp(6),content xmltype,"
            + "CONSTRAINT PK_statepool PRIMARY KEY (oid),CONSTRAINT IDX_statepool_NAME unique (NAME))";
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any choice other than OK, including closing the dialog, returns before any table is
        // touched.
        if(JOptionPane.showConfirmDialog(null, "迁移将覆盖原有数据", "迁移将覆盖原有数据", 
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION){
            return;
        }
        // A VCIError here is only printed. The calls after the failing one are skipped, and the
        // migration threads still start.
        try {
            BtmClient.getService().checkTable("pllinktype", LTSQL);
            BtmClient.getService().checkTable("plbtmtype", BTSQL);
            BtmClient.getService().checkTable("plattribute", ATTSQL);
            BtmClient.getService().checkTable("plenum", ENUMSQL);
            BtmClient.getService().checkTable("pllifecycle", LCSQL);
            BtmClient.getService().checkTable("plversionrule", VRSQL);
            BtmClient.getService().checkTable("plstatepool", SPSQL);
            BtmClient.getService().truncateTable("pllinktype");
            BtmClient.getService().truncateTable("plbtmtype");
            BtmClient.getService().truncateTable("pllifecycle");
            BtmClient.getService().truncateTable("plstatepool");
            BtmClient.getService().truncateTable("plversionrule");
            BtmClient.getService().truncateTable("plattribute");
            BtmClient.getService().truncateTable("plenum");
        } catch (VCIError ex) {
            ex.printStackTrace();
        }
        // 七个迁移线程并发写入结果
        Map<String, Boolean> rs = new ConcurrentHashMap<>();
        String userName = InvocationUtility.getInvocation().userName;
        // The count must equal the number of threads started below. A larger count would block
        // await forever, and a smaller one would let the report run before all results arrive.
        CountDownLatch countDown = new CountDownLatch(7);
        new Thread(new Xml2DBRunnableSP(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableVR(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableLC(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableEnum(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableAtt(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableBtm(userName, rs, countDown)).start();
        new Thread(new Xml2DBRunnableLT(userName, rs, countDown)).start();
        try {
            // Blocks the thread that handled the action event until every runnable has counted
            // down. Each one counts down in a finally block, even when its call throws.
            countDown.await();
            Boolean spFlag = rs.get(SP);
            Boolean btFlag = rs.get(BT);
            Boolean ltFlag = rs.get(LT);
            Boolean lcFlag = rs.get(LC);
            Boolean vrFlag = rs.get(VR);
            Boolean attFlag = rs.get(ATT);
            Boolean eFlag = rs.get(ENUM);
            StringBuilder stb = new StringBuilder();
            // Boolean.TRUE.equals maps both a missing entry (null) and false to 失败.
            stb.append("业务类型:")
                .append(Boolean.TRUE.equals(btFlag)?"成功":"失败").append("\n");
            stb.append("链接类型:")
                .append(Boolean.TRUE.equals(ltFlag)?"成功":"失败").append("\n");
            stb.append("属性池:")
                .append(Boolean.TRUE.equals(attFlag)?"成功":"失败").append("\n");
            stb.append("枚举:")
                .append(Boolean.TRUE.equals(eFlag)?"成功":"失败").append("\n");
            stb.append("状态池:")
                .append(Boolean.TRUE.equals(spFlag)?"成功":"失败").append("\n");
            stb.append("生命周期:")
                .append(Boolean.TRUE.equals(lcFlag)?"成功":"失败").append("\n");
            stb.append("版本规则:")
                .append(Boolean.TRUE.equals(vrFlag)?"成功":"失败").append("\n");
            JOptionPane.showMessageDialog(null, stb.toString(), "迁移结果", JOptionPane.INFORMATION_MESSAGE);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}

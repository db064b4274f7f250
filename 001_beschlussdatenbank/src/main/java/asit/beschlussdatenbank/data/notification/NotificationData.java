/*
 * Bundles everything an e-mail notification needs to build its texts: a message key, one text
 * source (Struts MessageResources or a ResourceBundle), flags for showing data tables, numbered
 * table values, parameter arrays for the subject and texts, and an optional link. Constructors set
 * the key, the source and the flags, and the add methods then append values one call at a time.
 * NotificationFactory checks getMr before getBundle to choose the implementation, so
 * MessageResources wins when both are set. With neither set, the factory returns null.
 */
package asit.beschlussdatenbank.data.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.struts.util.MessageResources;

public class NotificationData {

    private String messageKey;
    /**
     * Each constructor fills exactly one of mr and bundle and leaves the other null, which decides
     * the implementation the factory creates.
     */
    private MessageResources mr;
    private ResourceBundle bundle;
    private boolean showDataTable;
    private boolean showAdditionalTable;
    /**
     * The table maps are keyed by positions starting at 1, which the add methods assign one after
     * another.
     */
    private HashMap<Integer, String> tableValues;
    private HashMap<Integer, String> additionalTableValues;
    private String messageKeySpecificProperties;
    private HashMap<Integer, String> specificTableValues;
    /**
     * Stays null unless a link-taking constructor or setLink supplies one.
     */
    private String link = null;
    
    /**
     * The parameter arrays start empty rather than null, so the add methods can copy them right
     * away and getters return a zero-length array by default.
     */
    private String[] text1Params = {};
    private String[] text4Params = {};
    private String[] subjectParams = {};

    /**
     * Leaves key and sources null and both flags false, and creates the three empty tables; every
     * other constructor chains here, so the tables exist after any construction.
     */
    public NotificationData() {
        this.messageKey = null;
        this.mr = null;
        this.bundle = null;
        this.showDataTable = false;
        this.showAdditionalTable = false;
        this.messageKeySpecificProperties = null;
        this.tableValues = new HashMap<Integer, String>();
        this.specificTableValues = new HashMap<Integer, String>();
        this.additionalTableValues = new HashMap<Integer, String>();
    }
    
    /**
     * Chains to the three-argument MessageResources constructor and only adds the link on top.
     */
    public NotificationData(String messageKey, MessageResources mr, boolean showDataTable, String link) {
        this(messageKey, mr, showDataTable);
        this.link = link;
    }
    
    public NotificationData(String messageKey, MessageResources mr, boolean showDataTable, boolean showAdditionalDataTable, String link) {
        this(messageKey, mr, showDataTable, showAdditionalDataTable);
        this.link = link;
    }
    
    public NotificationData(String messageKey, MessageResources mr, boolean showDataTable) {
        this();
        this.mr = mr;
        this.messageKey = messageKey;
        this.showDataTable = showDataTable;
    }

    public NotificationData(String messageKey, MessageResources mr, boolean showDataTable,
                            boolean showAdditionalTable) {
        this();
        this.mr = mr;
        this.messageKey = messageKey;
        this.showDataTable = showDataTable;
        this.showAdditionalTable = showAdditionalTable;
    }
    
    /**
     * Mirrors the MessageResources constructors but sets bundle, leaving mr null, so the factory
     * picks the bundle-based notification.
     */
    public NotificationData(String messageKey, ResourceBundle bundle, boolean showDataTable) {
        this();
        this.bundle = bundle;
        this.messageKey = messageKey;
        this.showDataTable = showDataTable;
    }

    public NotificationData(String messageKey, ResourceBundle bundle, boolean showDataTable,
                            boolean showAdditionalTable) {
        this();
        this.bundle = bundle;
        this.messageKey = messageKey;
        this.showDataTable = showDataTable;
        this.showAdditionalTable = showAdditionalTable;
    }

    /**
     * Chains to the three-argument bundle constructor, then stores the link.
     */
    public NotificationData(String messageKey, ResourceBundle bundle, boolean showDataTable, String link) {
        this(messageKey, bundle, showDataTable);
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public boolean isShowDataTable() {
        return showDataTable;
    }

    public void setShowDataTable(boolean showDataTable) {
        this.showDataTable = showDataTable;
    }


    public HashMap<Integer, String> getTableValues() {
        return tableValues;
    }

    /**
     * The add methods keep numbering from the size of whatever map is set here.
     */
    public void setTableValues(HashMap<Integer, String> tableValues) {
        this.tableValues = tableValues;
    }

    public boolean isShowAdditionalTable() {
        return showAdditionalTable;
    }

    public void setShowAdditionalTable(boolean showAdditionalTable) {
        this.showAdditionalTable = showAdditionalTable;
    }

    public HashMap<Integer, String> getAdditionalTableValues() {
        return additionalTableValues;
    }

    public void setAdditionalTableValues(HashMap<Integer, String> additionalTableValues) {
        this.additionalTableValues = additionalTableValues;
    }

    public MessageResources getMr() {
        return mr;
    }

    public void setMr(MessageResources mr) {
        this.mr = mr;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageKeySpecificProperties() {
        return messageKeySpecificProperties;
    }

    public void setMessageKeySpecificProperties(String messageKeySpecificProperties) {
        this.messageKeySpecificProperties = messageKeySpecificProperties;
    }

    public HashMap<Integer, String> getSpecificTableValues() {
        return specificTableValues;
    }

    public void setSpecificTableValues(HashMap<Integer, String> specificTableValues) {
        this.specificTableValues = specificTableValues;
    }

    /**
     * Returns the held array itself; the add methods never change it in place but replace it with
     * a longer copy.
     */
    public String[] getText1Params() {
        return text1Params;
    }

    public void setText1Params(String[] text1Params) {
        this.text1Params = text1Params;
    }

    public String[] getText4Params() {
        return text4Params;
    }

    public void setText4Params(String[] text4Params) {
        this.text4Params = text4Params;
    }
    
    /**
     * Copies the current array into a list, appends the parameter and stores a new array one
     * element longer, e.g. ["a"] plus "b" becomes ["a", "b"].
     */
    public void addText1Param(String param) {
        List<String> tmp = new ArrayList<String>();        
        for(String current : this.text1Params)
            tmp.add(current);
        tmp.add(param);        
        this.text1Params = tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Same copy-and-append scheme as addText1Param, applied to the subject parameters.
     */
    public void addSubjectParam(String param) {
        List<String> tmp = new ArrayList<String>();        
        for(String current : this.subjectParams)
            tmp.add(current);
        tmp.add(param);        
        this.subjectParams = tmp.toArray(new String[tmp.size()]);
    }
    
    /**
     * Same copy-and-append scheme, applied to the text4 parameters.
     */
    public void addText4Param(String param) {
        List<String> tmp = new ArrayList<String>();        
        for(String current : this.text4Params)
            tmp.add(current);
        tmp.add(param);        
        this.text4Params = tmp.toArray(new String[tmp.size()]);
    }
    
    /**
     * Numbering continues from the current size: with two entries, adding "x" and "y" stores them
     * under keys 3 and 4. This relies on the keys present being exactly 1 through size.
     */
    public void addTableValues(String... strings) {
        int cnt = tableValues.size();
        for(String val : strings) {
            tableValues.put(cnt+1, val);
            cnt++;
        }        
    }
    
    /**
     * Same numbering scheme as addTableValues, for the additional table.
     */
    public void addAdditionalTableValues(String... strings) {
        int cnt = additionalTableValues.size();
        for(String val : strings) {
            additionalTableValues.put(cnt+1, val);
            cnt++;
        }
    }    
    
    /**
     * Same numbering scheme as addTableValues, for the specific table.
     */
    public void addSpecificTableValues(String... strings) {
        int cnt = specificTableValues.size();
        for(String val : strings) {
            specificTableValues.put(cnt+1, val);
            cnt++;
        }
    }

    public String[] getSubjectParams() {
        return subjectParams;
    }

    public void setSubjectParams(String[] subjectParams) {
        this.subjectParams = subjectParams;
    }
    
}

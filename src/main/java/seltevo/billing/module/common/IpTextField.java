package seltevo.billing.module.common;

import java.util.StringTokenizer;

import javax.swing.JTextField;

public class IpTextField extends JTextField{

    public String getIPString(){
        return this.getText();
    }

    public void setIPString(String ip){
        if(ip == null) this.setText("0.0.0.0");
        else           this.setText(ip);
    }

    /**
     * Parses a decimal string and splits its low 32 bits into four octets, most significant first,
     * so "3232235777" becomes 192.168.1.1. Null or non-numeric input gives 0.0.0.0.
     */
    public void setIPLong(String ipLong){

        try{
            StringBuffer buf = new StringBuffer();

            long ip = Long.parseLong(ipLong, 10);

            buf.append((ip & 0xFF000000L) >> 24);
            buf.append('.');
            buf.append((ip & 0x00FF0000L) >> 16);
            buf.append('.');
            buf.append((ip & 0x0000FF00L) >> 8 );
            buf.append('.');
            buf.append((ip & 0x000000FFL));

            this.setText(buf.toString());

        }catch(Exception e){
            this.setText("0.0.0.0");
        }

    }

    public long getAddress() {
        long addr = 0;

        try {
            StringTokenizer st = new StringTokenizer(this.getText(), ".");
            addr += 0x1000000L * Long.parseLong(st.nextToken());
            addr += 0x10000L * Long.parseLong(st.nextToken());
            addr += 0x100L * Long.parseLong(st.nextToken());
            addr += Long.parseLong(st.nextToken());
        } catch (Exception ex) {
            addr = 0;
        }

        return addr;
    }
}

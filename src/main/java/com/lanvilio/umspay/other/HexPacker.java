/*
 * Packs a hex digit string into a fixed 8-byte field. Byte 0 holds the string length, the
 * following bytes hold two hex digits each, an odd string gets 'F' after its last digit, and
 * unused bytes are filled with 0xFF. For example, "1234" gives 04 12 34 FF FF FF FF FF and "123"
 * gives 03 12 3F FF FF FF FF FF.
 */
package com.lanvilio.umspay.other;

public class HexPacker {
    
	public static byte[] packHexField(String field) {
        int len = field.length();
        byte [] bTmp=new byte[8];
        int count;
        try{
        	// 首字节存放原始字符串长度
        	bTmp[0]=(byte)len;

        	
        	// Empty input falls through with only byte 0 set, so the remaining bytes stay zero; a
        	// single odd digit does the same, because the odd loop never runs.
        	if(len%2==0)
	            {

	            count=1;
	            for(int i=0;i<len;i+=2){

	            		    bTmp[count]=(byte)Integer.parseInt(field.substring(i,i+2),16);
	            			if(i==len-2&&count<7){
		            			count++;
		            			for(;count<8;)
		            				bTmp[count++]=(byte)0xFF;
		            			}
	            			else
	            				count++;

	            }
	        }
	        else{

	            count=1;
	            	
	            for(int i=0;i<len-1;i+=2){
	            // 奇数长度时末位补F

	            	          	bTmp[count]=(byte)Integer.parseInt(field.substring(i,i+2),16);
	            	         	// At the last full pair, the lone trailing digit is joined with
	            	         	// 'F' into the next byte; a 13-digit field exactly fills byte 7,
	            	         	// so no padding follows.
	            	         	if(i==len-3){
	            	           		bTmp[count+1]=(byte)Integer.parseInt(field.substring(len-1)+"F",16);
	            	           		if(count+1<7){
	            	          			count=count+2;
	            	          			for(;count<8;)
	            	          				bTmp[count++]=(byte)0xFF;
	            	          			}
	            	       			else
	            	       				count=count+1;
	            	        	}
	            	   			else
	            	   				count++;

	            }
	        }
	    	}
	    	catch(Exception e)
	    	{
	    		// Non-hex characters, or more than 14 digits overflowing the 8 bytes, end the
	    		// packing here, and the partly filled array is returned.
	    		return bTmp;

	    	}
			return bTmp;
    }
}

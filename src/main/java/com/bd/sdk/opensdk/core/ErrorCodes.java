/*
 * Maps an integer result code to a human-readable message by picking one stored string per known
 * code and running it through XorStringDecoder.decode before returning it. The switch is the only
 * state; nothing is cached, so each call decodes again.
 */
package com.bd.sdk.opensdk.core;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public class ErrorCodes {
	/**
	 * Known codes come in bands: 20001, 40000 to 40025, 50001, 60001/60002/60007, and -1 to -12.
	 * Any other code matches no case, so the initial value of message is decoded and returned
	 * instead of throwing.
	 */
	public static String getMessage(int errorCode){
		String message = "";
		switch(errorCode){

		case 20001:
			message = "";
			break;

		case 40000:
			message = "";
			break;
			
		case 40001:
			message = "";
			break;

		case 40002:
			message = "";
			break;

			
		case 40003:
			message = "";
			break;
			
		case 40004:
			message = "";
			break;
			
		case 40005:
			message = "";
			break;
			
		case 40006:
			message = "";
			break;
			
		case 40007:
			message = "";
			break;
			
		case 40008:
			message = "";
			break;
			
		case 40009:
			message = "";
			break;
			
		case 40010:
			message = "";
			break;
			
		case 40011:
			message = "";
			break;

		// 40012 and 40017 fall through to the same assignment, so both codes yield an identical
		// message.
		case 40012:
		case 40017:
			message = "";
			break;

		case 40013:
			message = "";
			break;

		case 40014:
			message = "";
			break;
			
		case 40015:
			message = "";
			break;

			
		case 40016:
			message = "";
			break;

			
		case 40018:
			message = "";
			break;
			
		case 40019:
			message = "";
			break;

			
		case 40020:
			message = "";
			break;

			
		case 40021:
			message = "";
			break;

			
		case 40022:
			message = "";
			break;

			
		case 40023:
			message = "";
			break;

			
		case 40024:
			message = "";
			break;

		case 40025:
			message = "";
			break;
			
		case 60001:
			message = "";
			break;
		case 60002:
			message = "";
			break;
		case 60007:
			message = "";
			break;
			
		case 50001:
			message = "";
			break;
				
		case -1:
		    message = "";
		    break;
		case -2:
		    message = "";
		    break;
		case -3:
		    message = "";
		    break;
		case -4:
		    message = "";
		    break;
		case -5:
		    message = "";
		    break;
		case -6:
		    message = "";
		    break;
		case -7:
		    message = "";
		    break;
		case -8:
		    message = "";
		    break;
		case -9:
		    message = "";
		    break;
		case -10:
		    message = "";
		    break;
		case -11:
		    message = "";
		    break;
		case -12:
		    message = "";
		    break;
		}
		// Decoding happens once here for whichever branch ran, so every case, including unmatched
		// codes, goes through the same decode call with the same key.
		return XorStringDecoder.decode(message, "");
	}
}

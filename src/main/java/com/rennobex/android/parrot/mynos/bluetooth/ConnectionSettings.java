/*
 * Builds request lines for a device's /api interface and the bare paths that match them. Each
 * request method seeds a builder with "GET ", appends "/api" and then slash-separated tags that
 * end in "get" or "set", and setters add "?arg=" with a value. The matching getPath method appends
 * the same tags but leaves out the "GET " prefix and the argument. Some paths, such as the
 * notification ones, have no request builder. Every call creates its own StringBuilder, so nothing
 * is shared between calls.
 */
package com.rennobex.android.parrot.mynos.bluetooth;

/**
 * Holds only static members, so it is used through static calls on the class name.
 */
abstract class ConnectionSettings {
    // *****************************************************************
    //  Common tags for connection requests
    // *****************************************************************
    private final static String GET_REQUEST = "GET ";
    

    /**
     * Goes before "api" as well as between tags, which gives every path its leading slash, as in
     * "/api/software_version/get".
     */
    private final static String SEPARATOR = "/";

    private final static String API_TAG = "api";
    
    /**
     * Last segment of read requests. Setters instead end with SET_TAG followed directly by
     * ARG_TAG, with no separator between them.
     */
    private final static String GET_TAG = "get";
    private final static String SET_TAG = "set";
   
    public final static String RESPONSE_PATH = "path";
    public final static String RESPONSE = "answer";
    public final static String RESPONSE_ERROR = "error";
    public final static String RESPONSE_NOTIFY = "notify";
    
    public final static String value_tag = "value";
    /**
     * Appended straight after "set", so setters produce ".../set?arg=" plus a value, while the
     * paths stop just before it.
     */
    private final static String ARG_TAG = "?arg=";

  
    // *****************************************************************
    // Software Version tags 
    // *****************************************************************
    public final static String software_version_tag = "software_version";  
    
    // sample
    // http://localhost/api/software_version/get
    
    public static String getRequestGetSoftwareVersion() {
    	// GET_REQUEST seeds the builder, giving "GET /api/software_version/get". No line ending or
    	// anything else follows the path.
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(software_version_tag)
    	              .append(SEPARATOR).append(GET_TAG);

    	return mStringBuilder.toString();
    }
    
   /**
    * Same tags as the request above but without the "GET " prefix: "/api/software_version/get". If
    * a tag changes, keep both methods in step.
    */
   public static String getPathGetSoftwareVersion() {
	   StringBuilder mStringBuilder = new StringBuilder();
	   mStringBuilder.append(SEPARATOR).append(API_TAG)
	                 .append(SEPARATOR).append(software_version_tag)
	                 .append(SEPARATOR).append(GET_TAG);

	   return mStringBuilder.toString();
   }
    
    
    // *****************************************************************
    // Software Language tags 
    // *****************************************************************
    public final static String software_language_tag = "software_language";
    
    // sample
    // http://localhost/api/software_language/get

   public static String getRequestGetSoftwareLanguage() {
    	// Gives "GET /api/software_language/get".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(software_language_tag)
    	              .append(SEPARATOR).append(GET_TAG);

    	return mStringBuilder.toString();
    }
    
   /**
    * Returns "/api/software_language/get", which is the request from getRequestGetSoftwareLanguage
    * minus its first four characters.
    */
   public static String getPathGetSoftwareLanguage() {
	   StringBuilder mStringBuilder = new StringBuilder();
	   mStringBuilder.append(SEPARATOR).append(API_TAG)
	                 .append(SEPARATOR).append(software_language_tag)
	                 .append(SEPARATOR).append(GET_TAG);

	   return mStringBuilder.toString();
   }
  
    // *****************************************************************
    // Double HFP tags 
    // *****************************************************************
    public final static String double_hfp_mode_tag = "double_hfp";
    /**
     * Used by the double_hfp enabled getter and setter and by every turnon and turnoff prompt
     * builder, where it sits just before the final get or set.
     */
    public final static String enabled_tag = "enabled";    
    
    // sample
    // http://localhost/api/double_hfp/get
    public static String getRequestGetHFPOptions() {
    	// Reads the whole double_hfp group: "GET /api/double_hfp/get", one level above the enabled
    	// flag read by getRequestGetHFPMode.
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(GET_TAG);

    	return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/double_hfp/get" for the group read above.
     */
    public static String getPathGetHFPOptions() {
		   StringBuilder mStringBuilder = new StringBuilder();
		    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
		    	              .append(SEPARATOR).append(double_hfp_mode_tag)
		    	              .append(SEPARATOR).append(GET_TAG);

      return mStringBuilder.toString();
    }
    
    // sample
    //  http://localhost/api/double_hfp/enabled/get
    public static String getRequestGetHFPMode() {
    	// Adds the enabled segment: "GET /api/double_hfp/enabled/get".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(enabled_tag)
    	              .append(SEPARATOR).append(GET_TAG);

    	return mStringBuilder.toString();
    }
 
    /**
     * Path "/api/double_hfp/enabled/get".
     */
    public static String getPathGetHFPMode() {
		   StringBuilder mStringBuilder = new StringBuilder();
		    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
		    	              .append(SEPARATOR).append(double_hfp_mode_tag)
		    	              .append(SEPARATOR).append(enabled_tag)
		    	              .append(SEPARATOR).append(GET_TAG);

     return mStringBuilder.toString();
   }
    
    // sample
    // http://localhost/api/double_hfp/enabled/set?arg=false
    public static String getRequestSetHFPMode(final boolean newState) {
    	// StringBuilder.append(boolean) writes the literal "true" or "false", so newState false
    	// gives "GET /api/double_hfp/enabled/set?arg=false". Only the argument varies; the tags
    	// are fixed.
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(enabled_tag)
    	              .append(SEPARATOR).append(SET_TAG)
    	              .append(ARG_TAG).append(newState);

        return mStringBuilder.toString();
    }
    
   /**
    * Path "/api/double_hfp/enabled/set" stops before "?arg=", so it is the same whichever state
    * was sent.
    */
   public static String getPathSetHFPMode() {
		   StringBuilder mStringBuilder = new StringBuilder();
		    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
		    	              .append(SEPARATOR).append(double_hfp_mode_tag)
		    	              .append(SEPARATOR).append(enabled_tag)
		    	              .append(SEPARATOR).append(SET_TAG);

      return mStringBuilder.toString();
   }
 
  
   public final static String main_phone_tag = "main_phone";
    
    // sample
   // http://localhost/api/double_hfp/main_phone/set?arg=true
   public static String getRequestSetMainPhone() {
       // Takes no argument and always sends a true value: "GET
       // /api/double_hfp/main_phone/set?arg=true".
       StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
       mStringBuilder.append(SEPARATOR).append(API_TAG)
             .append(SEPARATOR).append(double_hfp_mode_tag)
             .append(SEPARATOR).append(main_phone_tag)
             .append(SEPARATOR).append(SET_TAG)
             .append(ARG_TAG).append(true);

       return mStringBuilder.toString();
    }
    
  /**
   * Path "/api/double_hfp/main_phone/set", without the argument.
   */
  public static String getPathSetMainPhone() {
	   StringBuilder mStringBuilder = new StringBuilder();
    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(main_phone_tag)
    	              .append(SEPARATOR).append(SET_TAG);

      return mStringBuilder.toString();
  }
    
    public final static String is_main_phone_tag = "is_main_phone";
   //  http://localhost/api/double_hfp/is_main_phone/get
    public static String getRequestMainPhoneState() {
    	// Uses the is_main_phone tag under double_hfp: "GET /api/double_hfp/is_main_phone/get".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(is_main_phone_tag)
    	              .append(SEPARATOR).append(GET_TAG);

        return mStringBuilder.toString();
    } 
    
  /**
   * Path "/api/double_hfp/is_main_phone/get".
   */
  public static String getPathMainPhoneState() {
	  StringBuilder mStringBuilder = new StringBuilder();
	    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
	    	              .append(SEPARATOR).append(double_hfp_mode_tag)
	    	              .append(SEPARATOR).append(is_main_phone_tag)
	    	              .append(SEPARATOR).append(GET_TAG);

       return mStringBuilder.toString();
     } 
    
    public final static String change_tag = "change";
   //	http://localhost/api/double_hfp/main_phone/change/set?arg=true
     public static String getRequestsChangeMainPhone() {
    	 // Four tags below api, with a fixed true argument: "GET
    	 // /api/double_hfp/main_phone/change/set?arg=true".
    	 StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
	    	          .append(SEPARATOR).append(main_phone_tag)
			          .append(SEPARATOR).append(change_tag)
			          .append(SEPARATOR).append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
     }
     
    /**
     * Path "/api/double_hfp/main_phone/change/set".
     */
    public static String getPathChangeMainPhone() {
      StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(SEPARATOR).append(API_TAG)
                      .append(SEPARATOR).append(double_hfp_mode_tag)
                      .append(SEPARATOR).append(main_phone_tag)
                      .append(SEPARATOR).append(change_tag)
                      .append(SEPARATOR).append(SET_TAG);

     return mStringBuilder.toString();
     }
    
    // http://localhost/api/double_hfp/secondary_phone/notification/set?arg=true                 -- notification
    public final static String secondary_phone_tag = "secondary_phone";
    public final static String notification_tag = "notification";
    
    /**
     * Path only, with no request builder in this class:
     * "/api/double_hfp/secondary_phone/notification/set". It ends with the set tag even though the
     * method name says Get.
     */
    public static String getPathGetSecondaryPhone() {
    	StringBuilder mStringBuilder = new StringBuilder();
    	 mStringBuilder.append(SEPARATOR).append(API_TAG)
    	              .append(SEPARATOR).append(double_hfp_mode_tag)
    	              .append(SEPARATOR).append(secondary_phone_tag)
    	              .append(SEPARATOR).append(notification_tag)
    	              .append(SEPARATOR).append(SET_TAG);

        return mStringBuilder.toString();
     } 
    
    // *****************************************************************
    // Play TurnOn tags 
    // *****************************************************************
    public final static String prompt_custom_tag = "prompt_custom";
    /**
     * turnon and turnoff both sit under prompt_custom, and each is followed by one of the play,
     * reset or record tags.
     */
    public final static String turnon_tag = "turnon";
    public final static String play_tag = "play";
    
    // http://localhost/api/prompt_custom/turnon/play/enabled/set?arg=true
    
    public static String getRequestsPlayTurnOn() {
    	// Six tags with a fixed true argument: "GET
    	// /api/prompt_custom/turnon/play/enabled/set?arg=true". Here each SEPARATOR is appended
    	// after its tag instead of before, yet the output has the same shape as the other
    	// builders.
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnon_tag).append(SEPARATOR)
			          .append(play_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/prompt_custom/turnon/play/enabled/set".
     */
    public static String getPathPlayTurnOn() {
   	StringBuilder mStringBuilder = new StringBuilder();
   	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
   	              .append(prompt_custom_tag).append(SEPARATOR)
   	               .append(turnon_tag).append(SEPARATOR)
			          .append(play_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG);

   	 return mStringBuilder.toString();
    }
    
    // http://localhost/api/prompt_custom/turnon/reset/enabled/set?arg=true
    public final static String reset_tag = "reset";
    /**
     * Same as the play request with reset in place of play: "GET
     * /api/prompt_custom/turnon/reset/enabled/set?arg=true".
     */
    public static String getRequestsResetTurnOn() {
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnon_tag).append(SEPARATOR)
			          .append(reset_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/prompt_custom/turnon/reset/enabled/set".
     */
    public static String getPathResetTurnOn() {
      StringBuilder mStringBuilder = new StringBuilder();
       mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
                     .append(prompt_custom_tag).append(SEPARATOR)
                      .append(turnon_tag).append(SEPARATOR)
                       .append(reset_tag).append(SEPARATOR)
                       .append(enabled_tag).append(SEPARATOR)
                       .append(SET_TAG);

       return mStringBuilder.toString();
      }
    
    // http://localhost/api/prompt_custom/turnon/record/enabled/set?arg=true
    public final static String record_tag = "record";
    /**
     * Record variant: "GET /api/prompt_custom/turnon/record/enabled/set?arg=true".
     */
    public static String getRequestsRecordTurnOn() {
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnon_tag).append(SEPARATOR)
			          .append(record_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/prompt_custom/turnon/record/enabled/set".
     */
    public static String getPathRecordTurnOn() {
    	 StringBuilder mStringBuilder = new StringBuilder();
      	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
      	              .append(prompt_custom_tag).append(SEPARATOR)
      	               .append(turnon_tag).append(SEPARATOR)
   			          .append(record_tag).append(SEPARATOR)
   			          .append(enabled_tag).append(SEPARATOR)
   			          .append(SET_TAG);

      	 return mStringBuilder.toString();
       }

    // *****************************************************************
    // Play TurnOff tags 
    // *****************************************************************
    
    // http://localhost/api/prompt_custom/turnoff/play/enabled/set?arg=true
    
    public static String getRequestsPlayTurnOff() {
    	// turnoff_tag is declared further down the class. That is allowed because a static final
    	// String constant can be read inside a method body wherever it is declared. Result: "GET
    	// /api/prompt_custom/turnoff/play/enabled/set?arg=true".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnoff_tag).append(SEPARATOR)
			          .append(play_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }
    
   /**
    * Path "/api/prompt_custom/turnoff/play/enabled/set".
    */
   public static String getPathPlayTurnOff() {
    	 StringBuilder mStringBuilder = new StringBuilder();
    	 	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnoff_tag).append(SEPARATOR)
			          .append(play_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG);

    	 return mStringBuilder.toString();
    }
    
    // http://localhost/api/prompt_custom/turnoff/reset/enabled/set?arg=true
    public static String getRequestsResetTurnOff() {
    	// Gives "GET /api/prompt_custom/turnoff/reset/enabled/set?arg=true".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnoff_tag).append(SEPARATOR)
			          .append(reset_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }

   /**
    * Path "/api/prompt_custom/turnoff/reset/enabled/set".
    */
   public static String getPathResetTurnOff() {
   	StringBuilder mStringBuilder = new StringBuilder();
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnoff_tag).append(SEPARATOR)
			          .append(reset_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG);

    	 return mStringBuilder.toString();
   }
   
    // http://localhost/api/prompt_custom/turnoff/record/enabled/set?arg=true
    public static String getRequestsRecordTurnOff() {
    	// Gives "GET /api/prompt_custom/turnoff/record/enabled/set?arg=true".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(prompt_custom_tag).append(SEPARATOR)
    	               .append(turnoff_tag).append(SEPARATOR)
			          .append(record_tag).append(SEPARATOR)
			          .append(enabled_tag).append(SEPARATOR)
			          .append(SET_TAG)
			          .append(ARG_TAG).append(true);

    	 return mStringBuilder.toString();
    }
    
	/**
	 * Path "/api/prompt_custom/turnoff/record/enabled/set".
	 */
	public static String getPathRecordTurnOff() {
		  StringBuilder mStringBuilder = new StringBuilder();
	    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
	    	              .append(prompt_custom_tag).append(SEPARATOR)
	    	               .append(turnoff_tag).append(SEPARATOR)
				          .append(record_tag).append(SEPARATOR)
				          .append(enabled_tag).append(SEPARATOR)
				          .append(SET_TAG);

	    	 return mStringBuilder.toString();
	}
    
	
    /**
     * Read only inside method bodies, so moving this constant elsewhere in the class changes no
     * output.
     */
    public final static String turnoff_tag = "turnoff";

// Record started
	 // for notification
	 public static String getPathRecordStarted() {  
		 // Notification path only: "/api/prompt_custom/recordinprogress/notification/set". It uses
		 // record_inprogress_tag, not the record tag of the turnon and turnoff group.
		 StringBuilder mStringBuilder = new StringBuilder();
	    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
	    	              .append(prompt_custom_tag).append(SEPARATOR)
	    	               .append(record_inprogress_tag).append(SEPARATOR)
				          .append(notification_tag).append(SEPARATOR)
				          .append(SET_TAG);

	    	 return mStringBuilder.toString();
	 }
	 
	/**
	 * Single-word tags, unlike the underscored ones above: "recordinprogress", "recordsuccessful"
	 * and "rejectcall".
	 */
	public final static String record_inprogress_tag = "recordinprogress";
	public final static String record_successful_tag = "recordsuccessful";
	public final static String rejectcall_tag = "rejectcall";
	public final static String name_tag = "name";
	 

// Record successful
	public static String getPathRecordFinished() {
		// Path "/api/prompt_custom/recordsuccessful/notification/set".
		StringBuilder mStringBuilder = new StringBuilder();
   	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
   	              .append(prompt_custom_tag).append(SEPARATOR)
   	               .append(record_successful_tag).append(SEPARATOR)
			          .append(notification_tag).append(SEPARATOR)
			          .append(SET_TAG);

   	 return mStringBuilder.toString();
	}   

// Reject call
	public static String getPathCallRejected() {
		// Unlike the record notifications, this path sits directly under api with no prompt_custom
		// level: "/api/rejectcall/notification/set".
		StringBuilder mStringBuilder = new StringBuilder();
   	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
   	              .append(rejectcall_tag).append(SEPARATOR)
   	              .append(notification_tag).append(SEPARATOR)
			          .append(SET_TAG);

   	  return mStringBuilder.toString();
	}

	

	
	
    // *****************************************************************
    // Voice Recognition choice tags 
    // *****************************************************************
	 public final static String voice_recognition_tag = "voice_recognition_choice";
	 /**
	  * The two choice values are capitalised and are appended as they are after "?arg=".
	  */
	 public final static String minikit_tag = "Minikit";
	 public final static String phone_tag = "Phone";
	

	// http://localhost/api/voice_recognition_choice/get
    public static String getRequestVoiceRecognitionMode() {
    	// Gives "GET /api/voice_recognition_choice/get".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(voice_recognition_tag).append(SEPARATOR)
    	              .append(GET_TAG);
    	 

    	 return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/voice_recognition_choice/get".
     */
    public static String getPathVoiceRecognitionMode() {
    	StringBuilder mStringBuilder = new StringBuilder();
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(voice_recognition_tag).append(SEPARATOR)
    	              .append(GET_TAG);

    	 return mStringBuilder.toString();
     }
    
  
    // http://localhost/api/voice_recognition_choice/set?arg=Minikit
    //               choice: phone or minikit
    public static String getRequestSetVoiceRecognitionMode(final boolean newMode) {
    	  StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(voice_recognition_tag).append(SEPARATOR)
    	              .append(SET_TAG).append(ARG_TAG);
    	  
    	 // true selects the Minikit value and false the Phone value, so newMode false gives "GET
    	 // /api/voice_recognition_choice/set?arg=Phone". No other choice can be produced.
    	 if (newMode) {
    		 mStringBuilder.append(minikit_tag);
    	 } else {
    		 mStringBuilder.append(phone_tag); 
    	 }
    	      
    	return  mStringBuilder.toString();
    }  
    
    /**
     * Path "/api/voice_recognition_choice/set", the same for either choice.
     */
    public static String getPathSetVoiceRecognitionMode() {
    	 StringBuilder mStringBuilder = new StringBuilder();
    	     mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(voice_recognition_tag).append(SEPARATOR)
    	              .append(SET_TAG);
    	return  mStringBuilder.toString();
    }  
    
    
    // *****************************************************************
    // Connection state
    // *****************************************************************
    
    public final static String connection_busy = "connection_busy";
    
    // http://localhost/api/connection_busy/get
    public static String getConnectionState() {
    	// Named like a state getter but returns a request line: "GET /api/connection_busy/get".
    	StringBuilder mStringBuilder = new StringBuilder(GET_REQUEST);
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(connection_busy).append(SEPARATOR)
    	              .append(GET_TAG);

    	 return mStringBuilder.toString();
    }
    
    /**
     * Path "/api/connection_busy/get".
     */
    public static String getPathConnectionState() {
    	StringBuilder mStringBuilder = new StringBuilder();
    	 mStringBuilder.append(SEPARATOR).append(API_TAG).append(SEPARATOR)
    	              .append(connection_busy).append(SEPARATOR)
    	              .append(GET_TAG);

    	 return mStringBuilder.toString();
    }
    
}

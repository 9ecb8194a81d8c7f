/*
 * Gathers a payee's name, nickname, keyword and email for an add-payee request. The fields are
 * either set one by one or copied from an existing payee, and none can be read back through this
 * class.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class P2PAddPayeeRequest implements GoDoughType {
	 	private String name;
	    private String email;
	    private String keyword;
	    private String requestToken;
	    private String nickname;
	    
	    public P2PAddPayeeRequest() {
	    }

	    /**
	     * Copies four fields from the payee but not the request token, which stays null until
	     * setRequestToken is called; a null payee throws NullPointerException.
	     */
	    public P2PAddPayeeRequest( P2PPayee payee ) {
	        setName( payee.getName() );
	        setNickname( payee.getPayeeNickname() );
	        setKeyword( payee.getKeyword() );
	        setEmail( payee.getEmail() );
	    }
	    
	    public void setName(String name) {
	        this.name = name;
	    }

	    public void setEmail(String email) {
	        this.email = email;
	    }

	    public void setKeyword(String keyword) {
	        this.keyword = keyword;
	    }

	    public void setRequestToken(String requestToken) {
	        this.requestToken = requestToken;
	    }
	    
	    public void setNickname(String nickname) {
	        this.nickname = nickname;    
	    }
}

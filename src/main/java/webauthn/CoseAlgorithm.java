/*
 * Maps algorithm constants to COSE numeric identifiers held as BigInteger. fromCoseValue compares
 * with equals, so BigInteger.valueOf(-7) gives ES256, while an unlisted value or null gives null.
 */
package webauthn;

import java.math.BigInteger;

public enum  CoseAlgorithm {
    ES256(BigInteger.valueOf(-7)),
    ES384(BigInteger.valueOf(-35)),
    ES512(BigInteger.valueOf(-36)),
    RS256(BigInteger.valueOf(-257)),
    EC256(BigInteger.valueOf(-25));

    private final BigInteger coseValue;

    CoseAlgorithm(BigInteger value){
        coseValue =  value;
    }

    public static CoseAlgorithm fromCoseValue(BigInteger value){
        for(CoseAlgorithm algorithm: CoseAlgorithm.values()){
            if(algorithm.coseValue.equals(value)){
                return algorithm;
            }
        }

        return null;
    }

    public BigInteger getCoseValue(){
        return  coseValue;
    }
}

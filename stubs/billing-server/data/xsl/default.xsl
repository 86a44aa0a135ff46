<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the billing server: the plain stylesheet that turns a report reply
     (data/report: title, param, table of column and row/c) into HTML tables. The stand-in serves it
     at /billing/xsl/default.xsl for the account and balance reports and applies it to the contract
     report. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <html>
      <body>
        <xsl:for-each select="data/report">
          <h3><xsl:value-of select="@title"/></h3>
          <xsl:for-each select="param">
            <p><b><xsl:value-of select="@title"/>: </b><xsl:value-of select="@value"/></p>
          </xsl:for-each>
          <xsl:for-each select="table">
            <h4><xsl:value-of select="@title"/></h4>
            <table border="1" cellspacing="0" cellpadding="3">
              <tr><xsl:for-each select="column"><th><xsl:value-of select="@title"/></th></xsl:for-each></tr>
              <xsl:for-each select="row">
                <tr>
                  <xsl:for-each select="c">
                    <td>
                      <xsl:choose>
                        <xsl:when test="../@total"><b><xsl:value-of select="."/></b></xsl:when>
                        <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
                      </xsl:choose>
                    </td>
                  </xsl:for-each>
                </tr>
              </xsl:for-each>
            </table>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>

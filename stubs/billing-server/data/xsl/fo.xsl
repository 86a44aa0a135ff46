<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the billing server: turns a report reply (data/report: title, param, table of column
     and row/c) into the formatting objects of pages, which the module reports send to the client's
     page viewer. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm"
            margin-top="1.5cm" margin-bottom="1.5cm" margin-left="1.5cm" margin-right="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-size="9pt">
          <xsl:for-each select="data/report">
            <fo:block font-size="13pt" font-weight="bold" space-after="6pt"><xsl:value-of select="@title"/></fo:block>
            <xsl:for-each select="param">
              <fo:block><xsl:value-of select="@title"/>: <xsl:value-of select="@value"/></fo:block>
            </xsl:for-each>
            <xsl:for-each select="table">
              <fo:block font-weight="bold" space-before="8pt" space-after="4pt"><xsl:value-of select="@title"/></fo:block>
              <fo:table>
                <xsl:for-each select="column">
                  <fo:table-column column-width="{format-number(18 div count(../column), '0.00')}cm"/>
                </xsl:for-each>
                <fo:table-body>
                  <fo:table-row font-weight="bold">
                    <xsl:for-each select="column">
                      <fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="@title"/></fo:block></fo:table-cell>
                    </xsl:for-each>
                  </fo:table-row>
                  <xsl:for-each select="row">
                    <fo:table-row>
                      <xsl:if test="@total"><xsl:attribute name="font-weight">bold</xsl:attribute></xsl:if>
                      <xsl:for-each select="c">
                        <fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
                      </xsl:for-each>
                    </fo:table-row>
                  </xsl:for-each>
                </fo:table-body>
              </fo:table>
            </xsl:for-each>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
